/*
 * Declares the client call for the ISO 14229-1 Response On Event service, whose service ID 0x86 is
 * given by its annotation. Its one request method combines the storage state and event type enums
 * with raw byte records and returns values keyed by Did.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * 
 * Defined by ISO14229-1
 * 
 */
@ServiceID(0x86)
public interface ResponseOnEvent extends ISO14229Service {

	/**
	 * The event window time is a boxed Byte, so a caller may pass null. EventType declares how
	 * long each event type record is, for example 3 bytes for ON_CHANGE_OF_RECORD_DATA_IDENTIFIER
	 * and none for STOP_RESPONSE_ON_EVENT.
	 */
	public TransactionResult<KeyedDataResponse<Did, DidValue>> request(StorageState storageState, EventType eventType, Byte eventWindowTime,
			ByteCollection eventTypeRecord, Service targetedService, ByteCollection serviceToRespondToRecord)
			throws DiagnosticServerException, VciDeviceException;

}

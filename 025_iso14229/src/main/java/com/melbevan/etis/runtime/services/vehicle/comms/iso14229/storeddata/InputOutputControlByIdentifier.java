/*
 * Declares the ISO 14229 InputOutputControlByIdentifier request, service 0x2F, as three overloads.
 * All of them take control-state and control-mask bytes and return an
 * InputOutputControlByIdentifierResponse. They differ in how the identifier and control parameter
 * are given: a bare Integer with no control parameter, a Did with an IoControlParameter, or an
 * Integer with a raw Byte.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.IoControlParameter;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.InputOutputControlByIdentifierResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x2F)
public interface InputOutputControlByIdentifier extends ISO14229Service {

	/**
	 * This is the only overload without a control parameter. It differs from the Integer-and-Byte
	 * form by argument count, so the two never compete during overload resolution.
	 */
	public TransactionResult<InputOutputControlByIdentifierResponse> request(Integer identifier,
			ByteCollection controlState, ByteCollection controlMask) throws DiagnosticServerException,
			VciDeviceException;
	
	public TransactionResult<InputOutputControlByIdentifierResponse> request(Did identifier, 
			IoControlParameter ioControlParameter, ByteCollection controlState, ByteCollection controlMask) 
					throws DiagnosticServerException, VciDeviceException;

	/**
	 * This overload takes a raw numeric identifier and the IO control parameter byte, which is
	 * sent ahead of the control state.
	 */
	public TransactionResult<InputOutputControlByIdentifierResponse> request(Integer identifier,
			Byte ioControlParameter, ByteCollection controlState, ByteCollection controlMask)
					throws DiagnosticServerException, VciDeviceException;

}

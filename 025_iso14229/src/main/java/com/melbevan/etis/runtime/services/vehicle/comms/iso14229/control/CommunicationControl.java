package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.control;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;

/**
 * 
 * Defined by ISO14229-1
 * 
 */
@ServiceID(0x28)
public interface CommunicationControl extends ISO14229Service {

	/**
	 * Requests a change of the communication behaviour.
	 * 
	 * @param controlType
	 *            The control type to apply.
	 * @param communicationType
	 *            The kind of messages affected.
	 * @throws VciDeviceException
	 * @throws DiagnosticServerException
	 */
	public TransactionResult<SimpleDataResponse<Byte>> request(ControlType controlType, CommunicationType communicationType)
			throws VciDeviceException, DiagnosticServerException;
	
}

package com.melbevan.etis.runtime.services.vehicle.comms.iso15031;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;

/**
 * Service 09 – Request Vehicle Information
 *
 */
@ServiceID(9)
public interface RequestVehicleInfo extends ISO15031Service {

	/**
	 * This service requests supported Did, requires a value of 0x09
	 *
	 * @return TransactionResult wrapping the KeyedDataResponse object
	 *         containing PIDs indicating support. Refer to KeyedDataResponse
	 *         JavaDoc for an example for parsing a response.
	 * @exception GeneralDataServiceException if a <B>DID</B> or data does
	 *            conform to the ISO-14229 UDS specification. (i.e. <B>DID</B>
	 *            size > 24 bits)
	 * @exception DiagnosticServerException if an error occurs communicating
	 *            with the diagnostic server.
	 * @exception VciDeviceException if an error occurs communicating with the
	 *            on-board vehicle communications interface device.
	 * @throws IllegalArgumentException if the specified <B>DID</B> argument is
	 *             not valid or null
	 *
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse
	 */
	public TransactionResult<KeyedDataResponse<Did, DidValue>> requestSupport(Did... pids)
			throws DiagnosticServerException, VciDeviceException;

	/**
	 * This is the Service 09 implementation of UDS 0x2A.
	 *
	 * @return TransactionResult wrapping the ListDataResponse object
	 *         containing the values for the requested PID. Refer to
	 *         ListDataResponse JavaDoc for an example for parsing a response.
	 * @exception GeneralDataServiceException if a <B>DID</B> or data does
	 *            conform to the ISO-14229 UDS specification. (i.e. <B>DID</B>
	 *            size > 24 bits)
	 * @exception DiagnosticServerException if an error occurs communicating
	 *            with the diagnostic server.
	 * @exception VciDeviceException if an error occurs communicating with the
	 *            on-board vehicle communications interface device.
	 * @throws IllegalArgumentException if the specified <B>DID</B> argument is
	 *             not valid or null
	 *
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse
	 */
	public TransactionResult<ListDataResponse<DidValue>> request(Did pid)
			throws DiagnosticServerException, VciDeviceException;

}

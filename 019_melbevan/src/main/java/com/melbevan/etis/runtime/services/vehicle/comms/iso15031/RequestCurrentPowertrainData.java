package com.melbevan.etis.runtime.services.vehicle.comms.iso15031;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;

import java.util.List;

/**
 * This return data for the specified <B>Parameter ID (PID)</B> - returns 0 to
 * 256 data bytes.
 *
 *
 */
@ServiceID(1)
public interface RequestCurrentPowertrainData extends ISO15031Service {


  	/**
	 * This service requests supported PIDs.
	 *
	 * @param pids a list of PIDs to query for supported PIDs.
	 *
	 * @return TransactionResult wrapping the KeyedDataResponse object
	 *         containing PIDs indicating support. Refer to
	 *         KeyedDataResponse JavaDoc for an example for parsing a response.
	 * @exception GeneralDataServiceException if a <B>DID</B> or data does
	 *            conform to the ISO-14229 UDS specification. (i.e.
	 *            <B>DID</B> size > 24 bits)
	 * @exception DiagnosticServerException if an error occurs communicating
	 *            with the diagnostic server.
	 * @exception VciDeviceException if an error occurs communicating with the
	 *            on-board vehicle communications interface device.
	 * @throws IllegalArgumentException if the specified <B>DID</B> argument is
	 *             not valid or null
	 *
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse
	 */
	public TransactionResult<KeyedDataResponse<Short, List<Short>>> requestSupport(
			Short... pids) throws DiagnosticServerException, VciDeviceException;

	/**
	 * <p>
	 * This service requests data for one or more Unified Diagnostic Service
	 * (UDS) <B>DIDs</B>. A DID can be either a single byte (0-255) or two bytes
	 * (4096-65535) in value.
	 * </p>
	 * <p>
	 * <B>NOTE: </B>To retrieve the value for a particular DID, the DID name
	 * must be known. Currently this information is not available to the
	 * runtime interface.<br>
	 * </p>
	 * <p>
	 * To access the data for one or more <B>DIDs</B>, get the response object
	 * for each specific AbstractDataValue <B>DID</B> type (for example:
	 * FloatType) or
	 * TransactionResult object itself. The <code>AbstractDataValue.toString()</code> method
	 * returns a human readable (string formatted) representation of the data
	 * response value.<br>
	 * </p>
	 *
	 * @param dids a list of comma separated DIDs to be requested
	 * @return TransactionResult wrapping the KeyedDataResponse object
	 *         containing the requested DID(s) and their data values. Refer to
	 *         KeyedDataResponse JavaDoc for an example for parsing a response.
	 * @exception GeneralDataServiceException if a DID or data does
	 *            conform to the ISO-14229 UDS specification. (i.e. DID
	 *            size > 24 bits)
	 * @exception DiagnosticServerException if an error occurs communicating
	 *            with the diagnostic server.
	 * @exception VciDeviceException if an error occurs communicating with the
	 *            on-board vehicle communications interface device.
	 * @throws IllegalArgumentException if the specified <B>DID(s)</B> argument
	 *             is not valid or null
	 *
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse
	 */
	public TransactionResult<KeyedDataResponse<Did, DidValue>> request(
			Did... dids) throws DiagnosticServerException, VciDeviceException;
}

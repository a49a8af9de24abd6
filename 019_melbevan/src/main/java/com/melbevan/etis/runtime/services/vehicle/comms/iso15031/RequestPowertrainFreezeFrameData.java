package com.melbevan.etis.runtime.services.vehicle.comms.iso15031;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.FreezeFramePID;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.FreezeFrameValue;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

/**
 * Return data for the specified <B>Parameter ID (PID)</B> - returns 0 to 256
 * data bytes.
 *
 *
 */
@ServiceID(2)
public interface RequestPowertrainFreezeFrameData extends ISO15031Service {

	/**
	 * This service requests data for one or more Unified Diagnostic Service
	 * (UDS) <B>DIDs</B>. <FreezeFramePID></FreezeFramePID> can be either an
	 * integer or a short value. Typically a <FreezeFramePID></FreezeFramePID>
	 * (FFPID) is an 8-bit or 16-bit integer value (0-255)
	 * <p>
	 * <B>NOTE: </B>To retrieve the value for a particular
	 * <FreezeFramePID></FreezeFramePID>, the name must be known. Currently this
	 * information is not available to the Runtime Framework.
	 * </p>
	 * <p>
	 *
	 * To access the data for one or more <FreezeFramePID></FreezeFramePID> get
	 * the response object for each specific AbstractDataValue
	 * <FreezeFramePID></FreezeFramePID> type (for example: FloatType) on the
	 * TransactionResult object. The <code>AbstractDataValue.toString()</code>.<br>
	 * method returns a human readable (string formatted) representation of the
	 * data response value.
	 * </p>
	 *
	 * @param fFPIDs a list of comma separated <FreezeFramePID> to be
	 *                   requested
	 *
	 * @deprecated
	 *
	 * @return TransactionResult wrapping the KeyedDataResponse object
	 *         containing the requested FFPID(s) and their response data. Refer
	 *         to KeyedDataResponse for an example for parsing a response.
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse
	 * @exception GeneralDataServiceException if an FFPID or data does
	 *            conform to the ISO-14229 UDS specification. (i.e. <B>DID</B>
	 *            size > 24 bits)
	 * @exception DiagnosticServerException if an error occurs communicating
	 *            with the diagnostic server.
	 * @exception VciDeviceException if an error occurs communicating with the
	 *            on-board vehicle communications interface device.
	 * @throws IllegalArgumentException if the specified FFPID(s) argument is not
	 *             valid or null
	 */
	@Deprecated
	public TransactionResult<KeyedDataResponse<Did, FreezeFrameValue>> request(
			FreezeFramePID... fFPIDs) throws DiagnosticServerException,
					VciDeviceException;

	/**
	 * This service requests supported <FreezeFramePID></FreezeFramePID>
	 *
	 * @param freezeFramePIDs a list of comma separated <FreezeFramePID> to be
	 *                   requested
	 *
	 * @return TransactionResult wrapping the KeyedDataResponse object
	 *         containing PIDs indicating support. Refer to KeyedDataResponse
	 *         JavaDoc for an example for parsing a response.
	 * @throws DiagnosticServerException if an error occurs communicating with
	 *             the runtime services server.
	 * @throws VciDeviceException if an error occurs communicating with the
	 *             on-board vehicle communications interface device.
	 * @throws IllegalArgumentException if the specified FFPID(s) argument is not
	 *             valid or null
	 * @throws XPathExpressionException
	 */
	public TransactionResult<KeyedDataResponse<FreezeFramePID, List<FreezeFramePID>>> requestSupport(
			FreezeFramePID... freezeFramePIDs) throws DiagnosticServerException,
					VciDeviceException, XPathExpressionException;

	/**
	 * Builds a FreezeFramePID based on its internal types. These types can
	 * hold internally represented data. Typically a
	 * <FreezeFramePID></FreezeFramePID> is an 8-bit (0-255) integer or 16
	 * bit short value.
	 *
	 * @param pid for which a FreezeFramePID is made
	 * @param frameNumber identifies the frame number
	 *
	 * @return a FreezeFramePID
	 */
	public FreezeFramePID newFreezeFramePID(Did pid, byte frameNumber);

	/**
	 * Returns a list of Pids with data values tied to them. This is for freeze
	 * frame PIDs that have sizes that vary from vehicle to vehicle
	 *
	 * @param freezeFramePIDs
	 *
	 * @return list of pids
	 *
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 * @throws IllegalArgumentException
	 */
	public TransactionResult<KeyedDataResponse<FreezeFramePID, DidValue>> requestVariableSizePIDs(
			FreezeFramePID... freezeFramePIDs) throws DiagnosticServerException,
					VciDeviceException;

}

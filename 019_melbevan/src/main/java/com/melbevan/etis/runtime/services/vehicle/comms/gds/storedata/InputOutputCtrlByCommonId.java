package com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.HashMap;

/**
 * <h1>InputOutputCtrlByCommonId</h1>
 * <p>
 * The Input Output Control By Common Id service allows the client to control
 * and/or override test modules internal parameters. The control state process
 * is used for ECU testing and the process required a Security Access
 * algorithm.
 * <br>
 * <br>
 * The tester will repeatedly send Tester Present (0x3E) in order ot maintain
 * the control state. Once completed, it is important to return control to the
 * ECU, otherwise the ECU will timeout. One way to release ECU control is to do
 * an EcuReset (0x11). It is not recommended to release control via ECU Reset
 * as it could be lost or dropped when upgrading a programing event. Sending the
 * Return Control Parameter (0x00) is the advised method to release the control
 * state.
 * </p>
 * <p>
 * Client:
 * <pre>
 * {@code
 * org.etis.runtime.vci.client.Client client;
 * 
 * client.getService( InputOutputCtrlByCommonId.class ).request( ... );
 * }
 * </pre>
 * </p>
 * 
 */
@ServiceID ( 0x2F )
public interface InputOutputCtrlByCommonId extends GDSService
{
	/**
	 * 
	 * @param commonId
	 * @param controlParameters
	 * @return 
	 * @throws VciDeviceException
	 * @throws DiagnosticServerException
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> request( Integer commonId,
			HashMap<Byte, ByteCollection> controlParameters )
			throws VciDeviceException,
			DiagnosticServerException;

}

package com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * <h1>Read Freeze Frame Data</h1>
 * <p>
 * The Read Freeze Frame Data service can be used to allow the client to read
 * Freeze Frame data that is stored by the ECU. Freeze Frame data consists of
 * diagnostic parameters stored along with DTCs. DTC PIDs are generally standard
 * since they are input and output parameters describing normal run/start
 * operation while a DTC was present such as throttle angle, engine rpm, coolant
 * temp, fuel system status. PID$00 27 is different from others since the data
 * is related to the trouble code(s) being reported such as counter, number of
 * DTCs, trouble code index. PIDs $01-$1F, $30-$3F are unmodified.
 * </p>
 * <p>
 * Client:
 * <pre>
 * {@code
 * Vci vci;
 * 
 * vci.readFreezeFrameData().requestAllData();
 * }
 * </pre>
 * </p>
 * 
 * 
 */

@ServiceID ( 0x12 )
public interface ReadFreezeFrameData extends GDSService
{

	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.readFreezeFrameData().requestAllData();
	 * }
	 * </pre>
	 * </p>
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> requestAllData()
			throws DiagnosticServerException, VciDeviceException;

	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.readFreezeFrameData().requestByLocalIdentifier(localIdentifier);
	 * }
	 * </pre>
	 * </p>
	 * @param localIdentifier The local identifier specified by the service parameter
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> requestByLocalIdentifier( Byte localIdentifier )
			throws DiagnosticServerException, VciDeviceException;
}

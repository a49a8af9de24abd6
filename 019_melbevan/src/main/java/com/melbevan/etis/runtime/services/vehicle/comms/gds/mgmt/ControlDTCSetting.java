package com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt;

import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;

/**
 * <h1>Control DTC Setting</h1>
 * <p>
 * Manage specific events and make it possible to enable/disable fault
 * logging.  DTC event logging can be turned off to avoid writing to DTC data
 * while a test is running.  This section will:
 * <ol>
 *   <li> Get the current DTC setting status
 *   <li> Turn off DTC event monitoring
 *   <li> Retrieve the DTC event monitoring setting
 *   <li> Turn on DTC event monitoring
 *   <li> Re-check the DTC event monitoring setting 
 * </ol>
 * </p>
 * 
 * 
 */
@ServiceID ( 0x85 )
public interface ControlDTCSetting extends GDSService
{
	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.controlDTCSetting().request( ... );
	 * }
	 * </pre>
	 * </p>
	 * @param subFunction
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 * @throws DataDecodingException
	 */
	TransactionResult<SimpleDataResponse<Byte>> request( SubfunctionParameter subFunction )
			throws DiagnosticServerException,
			DataDecodingException,
			VciDeviceException;

	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.controlDTCSetting().request( ... );
	 * }
	 * </pre>
	 * </p>
	 * @param setting
	 * @return
	 * @throws DiagnosticServerException
	 * @throws DataDecodingException
	 * @throws VciDeviceException
	 */
	TransactionResult<SimpleDataResponse<Byte>> request( Byte setting )
			throws DiagnosticServerException,
			DataDecodingException,
			VciDeviceException;
}

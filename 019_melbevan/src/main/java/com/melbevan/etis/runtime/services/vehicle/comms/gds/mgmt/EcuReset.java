package com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt;

import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;

/**
 * <h1>ECU Reset (0x11)</h1>
 * 
 */
@ServiceID ( 0x11 )
public interface EcuReset extends GDSService
{
	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.EcuReset().request( ... );
	 * }
	 * </pre>
	 * </p>
	 * @param resetType
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 * @throws DataDecodingException
	 */
	TransactionResult<Response> request( SubfunctionParameter resetType )
			throws DiagnosticServerException, VciDeviceException, DataDecodingException;
	
}

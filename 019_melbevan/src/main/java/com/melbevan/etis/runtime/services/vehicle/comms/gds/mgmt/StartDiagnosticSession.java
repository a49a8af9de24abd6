package com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt;

import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;

/**
 * <h1>Start Diagnostic Session</h1>
 * 
 */
@ServiceID ( 0x10 )
public interface StartDiagnosticSession extends GDSService
{
	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.startDiagnosticSession().request( ... );
	 * }
	 * </pre>
	 * </p>
	 * 
	 * @param session
	 * @return SimpleDataResponse<Session>
	 * @throws DiagnosticServerException
	 * @throws DataDecodingException
	 *             if the response data could not be decoded by the DIM
	 *             subservice
	 * @throws VciDeviceException
	 */
	TransactionResult<SimpleDataResponse<Session>> request( Session session )
			throws DiagnosticServerException, VciDeviceException, DataDecodingException;

}

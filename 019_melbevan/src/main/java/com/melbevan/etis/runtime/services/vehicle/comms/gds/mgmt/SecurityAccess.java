package com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt;

import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * <h1>Security Access</h1>
 * <p>
 * Gain access to secure diagnostic modes in the PCM, which are protected in
 * order to prevent tampering. </p>
 * 
 * 
 */
@ServiceID ( 0x27 )
public interface SecurityAccess extends GDSService
{
	/**
	 * 
	 * @param subService
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.securityAccess().request( subService, securityAccessDataRecord );
	 * }
	 * </pre>
	 * </p>
	 * @param securityAccessDataRecord 
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> request( SubfunctionParameter subService, ByteCollection securityAccessDataRecord )
			throws DiagnosticServerException,
			VciDeviceException;

	/**
	 * 
	 * @param subService			The subfunction determining the type of seedKey access requested.
	 * 								<list>
	 * 								<p><li>Odd numbers = request seed</li>
	 * 								<li>Even numbers = send key</li></p>
	 *								</list>
	 * @param data					The security access data record.
	 * @return 
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException 
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> request( Byte subService, ByteCollection data )
			throws DiagnosticServerException, VciDeviceException;
}

package com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * <h1>CommunicationControl (0x28)</h1>
 * 
 */
@ServiceID ( 0x28 )
public interface CommunicationControl extends GDSService
{
	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.communicationControl().request( 0x01,0x00 );
	 * }
	 * </pre>
	 * </p>
	 * 
	 * @param controlType
	 * @param communicationType 
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> request( Byte controlType, Byte communicationType )
			throws DiagnosticServerException,
			VciDeviceException;

}

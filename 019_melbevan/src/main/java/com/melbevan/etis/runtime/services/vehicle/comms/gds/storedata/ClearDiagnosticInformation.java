package com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * <h1>Clear Diagnostic Information</h1>
 * 
 */
@ServiceID ( 0x14 )
public interface ClearDiagnosticInformation extends GDSService
{
	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.clearDiagnosticInformation().request( dtcGroup );
	 * }
	 * </pre>
	 * </p>
	 * 
	 * @param dtcGroup
	 * 
	 * @return
	 * @throws DiagnosticServerException 
	 * @throws VciDeviceException 
	 * @throws DataDecodingException 
	 * @throws DataEncodingException 
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> request( Integer dtcGroup )
			throws DiagnosticServerException,
			VciDeviceException,
			DataDecodingException,
			DataEncodingException;

	/**
	 * @return
	 * @throws DataEncodingException 
	 */
	AsyncTransaction<SimpleDataResponse<ByteCollection>> asyncRequst( Integer dtcGroup )
			throws DataEncodingException;
}

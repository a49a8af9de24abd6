package com.melbevan.etis.runtime.services.vehicle.comms.gds.data;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Identifier 0xA1 is fixed by the annotation; changing it alters which ECU service every
 * implementation addresses.
 */
@ServiceID(0xa1)
public interface DynamicallyDefineDiagnosticDataPacket extends GDSService
{
	/**
	 * Request for non-standard (according to SAE J2190) service 0xA1 "DDDP" (Dynamically define diagnostic data packet).
	 * <p>
	 * @param subFunction is subfunction, which is passed as the second byte after service id during request.
	 * If <code>null</code>, then sub function is omitted in request 
	 * @param dataId is byte immediately after subfunction
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> request(Byte subFunction, Byte dataId, Byte... sources) throws DiagnosticServerException, VciDeviceException;
}

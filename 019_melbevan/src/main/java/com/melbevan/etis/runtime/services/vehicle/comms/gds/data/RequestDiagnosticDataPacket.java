package com.melbevan.etis.runtime.services.vehicle.comms.gds.data;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;

import java.util.List;

/**
 * Identifier 0xA0; each data id in the list is sent as one byte after the optional sub-function.
 */
@ServiceID(0xa0)
public interface RequestDiagnosticDataPacket extends GDSService
{
	/**
	 * NOTE: This (SID A0) is not a standard SAE J2190 service.
	 * <p>
	 * @param subFunction is subfunction, which is passed as the second byte after service id during request.
	 * If <code>null</code>, then sub function is omitted in request
	 */
	TransactionResult<Response> request(Byte subFunction, List<Byte> dataIds) throws DiagnosticServerException, VciDeviceException;
}

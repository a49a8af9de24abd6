package com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * <h1>Write Memory By Address</h1>
 * 
 */
@ServiceID ( 0x3D )
public interface WriteMemoryByAddress extends GDSService
{
	/**
	 * 
	 * @param address
	 * @param length
	 * @param data
	 * @return
	 */
	TransactionResult<Response> request( ByteCollection address, Integer length, ByteCollection data ) 
			throws DiagnosticServerException, VciDeviceException;
}

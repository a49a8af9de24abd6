package com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata;

import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * <h1> Write Data By Local Id</h1>
 * 
 */
@ServiceID ( 0x3B )
public interface WriteDataByLocalId extends GDSService
{
	/**
	 * 
	 * @param localId
	 * @param data
	 * @return
	 */
	TransactionResult<Response> request( Byte localId, ByteCollection data );
}

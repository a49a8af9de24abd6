/*
 * Declares the read-memory-by-address service tagged 0x23. Its single blocking request takes the
 * address as raw bytes plus an amount and returns the read bytes in a SimpleDataResponse.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.data;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x23)
public interface ReadMemoryByAddress extends GDSService
{
	/**
	 * Server and VCI device failures are checked exceptions that callers must handle.
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> request(ByteCollection address, Integer amount) throws DiagnosticServerException, VciDeviceException;
}

package com.melbevan.etis.runtime.services.vehicle.comms.gds.data;

import com.melbevan.etis.runtime.mdx.MemoryArea;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/** Read Data By Local ID service */
@ServiceID(0x21)
public interface ReadDataByLocalId extends GDSService
{
	/** Sync Request wrapping byte based local identifiers */
	TransactionResult<SimpleDataResponse<ByteCollection>> request(Byte localIdentifier) throws DiagnosticServerException, VciDeviceException;

	/** Sync Request with support for local identifiers greater than byte range */
	TransactionResult<SimpleDataResponse<ByteCollection>> request(MemoryArea memoryArea) throws DiagnosticServerException, VciDeviceException;
}

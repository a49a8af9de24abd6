/*
 * Declares the write-data-by-local-identifier service tagged 0x3b. It has two blocking requests
 * that write raw bytes to a target named either by an Integer local id or by a MemoryArea. Both
 * yield a SimpleDataResponse carrying a single Byte.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.data;

import com.melbevan.etis.runtime.mdx.MemoryArea;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x3b)
public interface WriteDataByLocalIdentifier extends GDSService
{
	TransactionResult<SimpleDataResponse<Byte>> request(Integer localId, ByteCollection data) throws DiagnosticServerException, VciDeviceException;

	/**
	 * This overload mirrors the MemoryArea form of ReadDataByLocalId, whose comment says it
	 * supports local identifiers greater than byte range.
	 */
	TransactionResult<SimpleDataResponse<Byte>> request(MemoryArea memoryArea, ByteCollection data) throws DiagnosticServerException, VciDeviceException;
}

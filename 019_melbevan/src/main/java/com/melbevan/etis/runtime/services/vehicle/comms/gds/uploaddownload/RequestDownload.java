/*
 * Client call for the UDS service that asks an ECU to accept a download into a memory range. The
 * reply comes back as raw bytes for the caller to parse.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload;

import com.melbevan.etis.runtime.mdx.DataFormatIdentifier;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * UDS $34 Request Download
 */
@ServiceID(0x34)
public interface RequestDownload extends GDSService {

    /**
     * Address and size are variable-length byte collections, so the caller chooses their widths.
     * The data format is a typed identifier.
     */
    TransactionResult<SimpleDataResponse<ByteCollection>> request(ByteCollection memoryAddress,
            DataFormatIdentifier dataFormatIdentifier,  ByteCollection memorySize) throws DiagnosticServerException, VciDeviceException;

    /**
     * Same request, with the data format given as a bare byte.
     */
    TransactionResult<SimpleDataResponse<ByteCollection>> request(ByteCollection memoryAddress,
            Byte dataFormatIdentifier,  ByteCollection memorySize) throws DiagnosticServerException, VciDeviceException;

}

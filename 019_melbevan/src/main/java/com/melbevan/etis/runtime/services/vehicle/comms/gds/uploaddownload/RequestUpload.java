/*
 * Client call for the UDS service that asks an ECU to send out the contents of a memory range.
 * Unlike the download call, its reply is parsed into a response exposing the length format,
 * maximum block length and transfer parameters.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload;

import com.melbevan.etis.runtime.mdx.DataFormatIdentifier;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * UDS $35 Request Upload
 */
@ServiceID(0x35)
public interface RequestUpload extends GDSService {

    /**
     * The reply's maximum block length bounds each later transfer data message.
     */
    TransactionResult<RequestUploadDownloadResponse> request(ByteCollection memoryAddress,
            DataFormatIdentifier dataFormatIdentifier,  ByteCollection memorySize) throws DiagnosticServerException, VciDeviceException;

    /**
     * Same request, with the data format given as a bare byte.
     */
    TransactionResult<RequestUploadDownloadResponse> request(ByteCollection memoryAddress,
            Byte dataFormatIdentifier,  ByteCollection memorySize) throws DiagnosticServerException, VciDeviceException;

}

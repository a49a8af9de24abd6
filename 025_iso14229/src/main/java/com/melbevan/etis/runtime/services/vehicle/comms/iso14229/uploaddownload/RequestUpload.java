/*
 * Declares the ISO 14229 upload request, service ID 0x35. It has the same four inputs and the same
 * shared response type as RequestDownload; only the service ID and the upload-named field
 * constants differ.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload;

import com.melbevan.etis.runtime.mdx.DataFormatIdentifier;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x35)
public interface RequestUpload extends ISO14229Service
{
    /**
     * The first two names are identical to those in RequestDownload. The size, address, length
     * format and block length names carry an Upload prefix instead.
     */
    String DATA_FORMAT_IDENTIFIER = "DataFormatIdentifier";
    String ADDRESS_AND_LENGTH_FORMAT_IDENTIFIER = "AddressAndLengthFormatIdentifier";
    
    String UPLOAD_MEMORY_SIZE = "UploadMemorySize";
    String UPLOAD_MEMORY_ADDRESS = "UploadMemoryAddress";
    
    String UPLOAD_LENGTH_FORMAT_IDENTIFIER = "UploadLengthFormatIdentifier";
    String UPLOAD_MAXNUMBER_BLOCKLENGTH = "UploadMaxNumberOfBlockLength";
    
    /**
     * Declares both checked exceptions, so callers handle device and server failures besides
     * checking the result.
     */
    public TransactionResult<RequestUploadDownloadResponse> request(DataFormatIdentifier dataFormatIdentifrier, Byte addressFormatIdentifier, ByteCollection downloadMemoryAddress, ByteCollection downloadMemorySize)  throws DiagnosticServerException, VciDeviceException ;
}

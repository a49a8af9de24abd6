/*
 * Declares the ISO 14229 download request, service ID 0x34, as a service interface. Its single
 * request call sends a data format identifier, an address-and-length format byte, a memory address
 * and a memory size. The reply comes wrapped in a TransactionResult holding the response type
 * shared with RequestUpload and RequestTransferExit.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload;

import com.melbevan.etis.runtime.mdx.DataFormatIdentifier;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x34)
public interface RequestDownload extends ISO14229Service
{
    /**
     * String constants naming request and response fields. The last pair matches the length format
     * identifier and the maximum block length exposed by RequestUploadDownloadResponse.
     */
    String DATA_FORMAT_IDENTIFIER = "DataFormatIdentifier";
    String ADDRESS_AND_LENGTH_FORMAT_IDENTIFIER = "AddressAndLengthFormatIdentifier";
    
    String DOWNLOAD_MEMORY_SIZE = "DownloadMemorySize";
    String DOWNLOAD_MEMORY_ADDRESS = "DownloadMemoryAddress";
    
    String DOWNLOAD_LENGTH_FORMAT_IDENTIFIER = "DownloadLengthFormatIdentifier";
    String DOWNLOAD_MAXNUMBER_BLOCKLENGTH = "DownloadMaxNumberOfBlockLength";
    
    /**
     * Declares both checked exceptions, so callers must handle server and device failures besides
     * inspecting the returned result.
     */
    public TransactionResult<RequestUploadDownloadResponse> request(DataFormatIdentifier dataFormatIdentifrier, Byte addressFormatIdentifier, ByteCollection downloadMemoryAddress, ByteCollection downloadMemorySize)  throws DiagnosticServerException, VciDeviceException ;
}

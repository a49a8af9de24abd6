/*
 * Declares the ISO 14229 transfer exit request, service ID 0x37. It sends one transfer parameter
 * record and returns the same response type as the upload and download requests.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x37)
public interface RequestTransferExit extends ISO14229Service
{
    String TRANSFER_PARAMETER_RECORD = "TransferParameterRecord";
    
    /**
     * The reply's record is read with getTransferParameterRecord on that shared response type.
     */
    public TransactionResult<RequestUploadDownloadResponse> request(ByteCollection transferParameterRecord)  throws DiagnosticServerException, VciDeviceException ;
}

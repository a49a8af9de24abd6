/*
 * Declares the ISO 14229 transfer data request, service ID 0x36. It sends a block sequence counter
 * byte together with a parameter record and yields a TransferDataResponse.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x36)
public interface TransferData extends ISO14229Service
{
    String BLOCK_SEQUENCE_COUNTER = "BlockSequenceCounter";
    String TRANSFER_PARAMETER_RECORD = "TransferParameterRecord";
    
    
    /**
     * The counter is passed as a boxed Byte. The response exposes its own counter through
     * getBlockSequenceCounter, so the two can be compared.
     */
    public TransactionResult<TransferDataResponse> request(Byte blockSeqCounter, ByteCollection transferRequestParamRecord)  throws DiagnosticServerException, VciDeviceException ;
}

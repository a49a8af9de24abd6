package com.melbevan.etis.runtime.services.vehicle.comms.iso.uploaddownload;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Bound to service 0x37 by the ServiceID annotation, which closes the sequence started by Download
 * 0x34 or Upload 0x35 after the 0x36 transfers.
 */
@ServiceID(value = 0x37)
public interface Exit extends ISOService {

    /**
     * Underscored key, distinct from the hyphenated RESPONSE_CODE in ISOInteraction.
     */
    String RESPONSE_CODE = "response_code";

    /**
     * Method that perform the request to Exit
     *
     * @param maxnumberofblocklength      ByteCollection with one block with the length.
     * @return                            TransactionResult that wrap an {@code ISOResponse} with the
     *                                    response info
     */
    TransactionResult<ISOResponse> request(ByteCollection maxnumberofblocklength)
        throws VciDeviceException, DiagnosticServerException;

}

package com.melbevan.etis.runtime.services.vehicle.comms.iso.uploaddownload;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * The ServiceID value ties this interface to request service 0x34; changing it sends a different
 * service. Keys here use underscores, unlike the hyphenated keys in ISOInteraction.
 */
@ServiceID(value = 0x34)
public interface Download extends ISOService {

    /**
     * RESPONSE_CODE is redeclared with an underscore, so it is a different key from the
     * ISOInteraction constant of the same name.
     */
    String BLOCK_TRANSFER_FORMAT    = "block_transfer_format";
    String RESPONSE_CODE            = "response_code";

    /**
     * Method that perform the request to Download
     *
     * @param blocktransferformat      Block transfer format
     * @param address                  address where it start to Download
     * @param length                   represent how much bytes it have to Download
     * @return                         TransactionResult that wrap an {@code ISOResponse} with the
     *                                 response info
     */
    TransactionResult<ISOResponse> request(ByteCollection blocktransferformat, ByteCollection address, ByteCollection length)
            throws VciDeviceException, DiagnosticServerException;

}

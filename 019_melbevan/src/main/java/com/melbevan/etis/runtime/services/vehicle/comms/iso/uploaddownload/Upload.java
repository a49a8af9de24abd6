package com.melbevan.etis.runtime.services.vehicle.comms.iso.uploaddownload;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Bound to service 0x35 by the ServiceID annotation; it takes the same three arguments as
 * Download, which uses 0x34, so only this value tells the two apart.
 */
@ServiceID(value = 0x35)
public interface Upload extends ISOService {

    /**
     * These keys are spelled exactly as Download's, so values stored under them cannot show which
     * service produced them.
     */
    String BLOCK_TRANSFER_FORMAT    = "block_transfer_format";
    String RESPONSE_CODE            = "response_code";
    /**
     * Method that perform the request to Upload
     *
     * @param blocktransferformat      Block transfer format
     * @param address                  address where it end to Upload
     * @param length                   represent how much bytes it have to Upload
     * @return                         TransactionResult that wrap an {@code ISOResponse} with the
     *                                 response info
     */
    TransactionResult<ISOResponse> request(ByteCollection blocktransferformat, ByteCollection address, ByteCollection length)
            throws VciDeviceException, DiagnosticServerException;

}

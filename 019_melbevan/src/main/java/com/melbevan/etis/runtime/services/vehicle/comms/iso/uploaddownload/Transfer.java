package com.melbevan.etis.runtime.services.vehicle.comms.iso.uploaddownload;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Bound to service 0x36 by the ServiceID annotation; it carries the data blocks between the 0x34
 * or 0x35 request and the 0x37 exit.
 */
@ServiceID(value = 0x36)
public interface Transfer extends ISOService {

    /**
     * Key under which the transferred data byte is stored in the interaction.
     */
    String DATA_BYTE = "data_byte";

    /**
     * Method that perform the request to Transfer
     *
     * @param dataByte                     ByteCollection of one byte Hexadecimal
     * @return                         TransactionResult that wrap an {@code ISOResponse} with the
     *                                 response info
     */
    TransactionResult<ISOResponse> request(ByteCollection dataByte)
        throws VciDeviceException, DiagnosticServerException;

}

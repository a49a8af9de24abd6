/*
 * Client call for the UDS service that moves one block of data during an upload or download. The
 * ECU's reply is returned as raw bytes.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * UDS $36 Transfer Data
 */
@ServiceID(0x36)
public interface TransferData extends GDSService {

    /**
     * Takes a single record and no block counter argument, so any counter has to be carried inside
     * that record.
     */
    TransactionResult<SimpleDataResponse<ByteCollection>> request(ByteCollection transferRequestParameterRecord) throws DiagnosticServerException, VciDeviceException;

}

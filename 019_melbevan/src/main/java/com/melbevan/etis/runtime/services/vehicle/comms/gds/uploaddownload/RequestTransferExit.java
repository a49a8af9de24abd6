/*
 * Client call for the UDS service that ends an upload or download sequence begun by request
 * download or request upload and continued with transfer data.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;

/**
 * UDS $37 Request Transfer Exit
 */
@ServiceID(0x37)
public interface RequestTransferExit extends GDSService {

    /**
     * Takes no arguments and returns only the generic response type.
     */
    TransactionResult<Response> request() throws DiagnosticServerException, VciDeviceException;

}

/*
 * Declares the ISO 14229 ClearDiagnosticInformation request, service 0x14, sent for a DTC group
 * either blocking, returning a TransactionResult, or asynchronously, returning an
 * AsyncTransaction. Both forms yield a plain Response with no typed payload.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;

@ServiceID(0x14)
public interface ClearDiagnosticInformation extends ISO14229Service {
    
    public TransactionResult<Response> request(Integer groupOfDtcs) throws DiagnosticServerException, VciDeviceException;

    /**
     * Declares only DiagnosticServerException, unlike the blocking form, so callers need not
     * handle VciDeviceException when starting it.
     */
    public AsyncTransaction<Response> asyncRequst(Integer groupOfDtcs) throws DiagnosticServerException;
    
}

/*
 * Defines a vehicle tester service that requests a change to a diagnostic session and returns the
 * outcome as a MultipleTransactionResult.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;

public interface DiagnosticSessionControlService extends VehicleTesterService {

    /**
     * Callers can request only these three sessions.
     */
    enum DiagnosticSession {
        DEFAULT,
        PROGRAMMING,
        EXTENDED
    }

    MultipleTransactionResult request(DiagnosticSession diagnosticSession) throws DiagnosticServerException, VciDeviceException;

}

/*
 * Defines a vehicle tester service with a start/stop lifecycle instead of a single request call,
 * so its transaction outcome is fetched separately rather than returned.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;

public interface TesterPresentService extends VehicleTesterService {

    /**
     * Unlike the other services, start and stop can also throw DiagnosticProtocolException.
     */
    void start(Time delay) throws DiagnosticProtocolException, DiagnosticServerException, VciDeviceException;

    boolean isStarted();

    void stop() throws DiagnosticProtocolException, DiagnosticServerException, VciDeviceException;

    MultipleTransactionResult getMultipleTransactionResult();

}

/*
 * Defines a vehicle tester service that requests an ECU reset, either a hard start or a soft
 * reset, and returns the outcome as a MultipleTransactionResult.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;

public interface EcuResetService extends VehicleTesterService{

    enum EcuResetMode {
        HARD_START,
        SOFT_RESET
    }

    MultipleTransactionResult request(EcuResetMode ecuResetMode) throws DiagnosticServerException, VciDeviceException;
}

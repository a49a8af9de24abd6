/*
 * Defines a vehicle tester service whose request call switches the control-DTC setting ON or OFF
 * and returns the outcome as a MultipleTransactionResult.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;

public interface ControlDTCSettingsService extends VehicleTesterService {

    enum ControlDTCSettingSubFunction {
        ON,
        OFF
    }

    /**
     * Failures of the diagnostic server or the VCI device are raised as checked exceptions, so
     * callers must handle both.
     */
    MultipleTransactionResult request(ControlDTCSettingSubFunction controlDTCSettingSubFunction)
            throws DiagnosticServerException, VciDeviceException;
}

/*
 * Callbacks for battery monitoring; each callback receives the BatteryStatusMonitor that raised
 * it, so one listener can serve several monitors.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;

import javax.measure.Quantity;
import javax.measure.quantity.ElectricPotential;

public interface BatteryStatusListener {
    /**
     * The voltage arrives as a unit-carrying javax.measure Quantity rather than a bare number.
     */
    void batteryVoltage(BatteryStatusMonitor batteryService,
                        Quantity<ElectricPotential> batteryVoltage);

    void vciCommsError(BatteryStatusMonitor batteryService, ErrorCode error, String errorDetails);

    void onClose(BatteryStatusMonitor batteryStatusMonitor);
}

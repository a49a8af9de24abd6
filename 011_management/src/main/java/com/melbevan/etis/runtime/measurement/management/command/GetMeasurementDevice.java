/*
 * Captures a device id when constructed and, when executed against a device manager, asks that
 * manager for the matching device and returns it.
 */
package com.melbevan.etis.runtime.measurement.management.command;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.management.MeasurementDeviceManager;
import com.melbevan.etis.runtime.measurement.management.MeasurementManagementException;
import com.melbevan.otx.command.AbstractCommand;

public class GetMeasurementDevice
        extends AbstractCommand<MeasurementDeviceManager, MeasurementDevice, MeasurementManagementException> {

    /**
     * Set once in the constructor, so every execution, even against different managers, asks for
     * the same id.
     */
    private final String deviceId;

    public GetMeasurementDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public MeasurementDevice execute(MeasurementDeviceManager receiver)
            throws MeasurementManagementException {
        // The id is passed on without any check, so the receiver decides what a null or unknown id
        // does.
        return receiver.getMeasurementDevice(deviceId);
    }

}

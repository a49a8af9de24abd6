/*
 * Wraps the installed-devices query as a command object, so executing it against a device manager
 * forwards the call to that manager and returns its collection.
 */
package com.melbevan.etis.runtime.measurement.management.command;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.management.MeasurementDeviceManager;
import com.melbevan.etis.runtime.measurement.management.MeasurementManagementException;
import com.melbevan.otx.command.AbstractCommand;

import java.util.Collection;

public class GetInstalledMeasurementDevices
        extends AbstractCommand<MeasurementDeviceManager, Collection<MeasurementDevice>, MeasurementManagementException> {

    @Override
    public Collection<MeasurementDevice> execute(MeasurementDeviceManager receiver)
            throws MeasurementManagementException {
        // The receiver's collection is returned as is, and any MeasurementManagementException it
        // throws reaches the caller unchanged; nothing is stored, so each execution queries again.
        return receiver.getInstalledMeasurementDevices();
    }

}

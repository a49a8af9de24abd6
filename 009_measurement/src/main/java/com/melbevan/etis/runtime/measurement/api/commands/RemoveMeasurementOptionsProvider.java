/*
 * Tells the measurement options provider factory to drop a measurement device, as a command with
 * no result value.
 */
package com.melbevan.etis.runtime.measurement.api.commands;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProviderFactory;
import com.melbevan.otx.command.AbstractCommand;

public class RemoveMeasurementOptionsProvider extends AbstractCommand<MeasurementOptionsProviderFactory, Void, RuntimeException> {

    private final MeasurementDevice measurementDevice;

    public RemoveMeasurementOptionsProvider(final MeasurementDevice measurementDevice) {
        this.measurementDevice = measurementDevice;
    }

    @Override
    public Void execute(MeasurementOptionsProviderFactory receiver) {
        // Passes the device fixed at construction to the factory's removeMeasurementDevice, then
        // returns null as Void requires.
        receiver.removeMeasurementDevice(measurementDevice);
        return null;

    }
}

/*
 * Tells the event listener provider factory to drop a measurement device, as a command that yields
 * no value.
 */
package com.melbevan.etis.runtime.measurement.api.commands;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProviderFactory;
import com.melbevan.otx.command.AbstractCommand;

public class RemoveMeasurementEventListenerProviders extends AbstractCommand<MeasurementEventListenerProviderFactory, Void, RuntimeException> {

    private final MeasurementDevice measurementDevice;

    public RemoveMeasurementEventListenerProviders(final MeasurementDevice measurementDevice) {
        this.measurementDevice = measurementDevice;
    }

    @Override
    public Void execute(MeasurementEventListenerProviderFactory receiver) {
        // The factory's removeMeasurementDevice is called with the device fixed at construction;
        // what it clears is decided by the factory.
        receiver.removeMeasurementDevice(measurementDevice);
        return null;

    }
}

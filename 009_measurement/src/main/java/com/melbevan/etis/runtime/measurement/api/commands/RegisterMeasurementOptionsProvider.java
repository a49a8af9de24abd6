/*
 * Binds a given measurement options provider to a measurement device on the options provider
 * factory, as a command with no result value.
 */
package com.melbevan.etis.runtime.measurement.api.commands;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProvider;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProviderFactory;
import com.melbevan.otx.command.AbstractCommand;

public class RegisterMeasurementOptionsProvider extends AbstractCommand<MeasurementOptionsProviderFactory, Void, RuntimeException> {

    private final MeasurementDevice measurementDevice;
    /**
     * Stored with the device and passed as a pair to the factory.
     */
    private final MeasurementOptionsProvider provider;

    public RegisterMeasurementOptionsProvider(final MeasurementDevice measurementDevice, final MeasurementOptionsProvider provider) {
        this.measurementDevice = measurementDevice;
        this.provider = provider;
    }

    @Override
    public Void execute(MeasurementOptionsProviderFactory receiver) {
        receiver.setMeasurementOptionsProvider(measurementDevice, provider);
        // Null is the only value a Void result can carry.
        return null;
    }
}

/*
 * Binds a given event listener provider to a measurement device on the factory it runs against, as
 * a command that yields no value.
 */
package com.melbevan.etis.runtime.measurement.api.commands;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProvider;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProviderFactory;
import com.melbevan.otx.command.AbstractCommand;

public class RegisterMeasurementEventListenerProvider extends AbstractCommand<MeasurementEventListenerProviderFactory, Void, RuntimeException> {

    private final MeasurementDevice measurementDevice;
    /**
     * Provider stored with the device at construction and handed over together with it when the
     * command executes.
     */
    private final MeasurementEventListenerProvider provider;

    public RegisterMeasurementEventListenerProvider(final MeasurementDevice measurementDevice, final MeasurementEventListenerProvider provider) {
        this.measurementDevice = measurementDevice;
        this.provider = provider;
    }

    @Override
    public Void execute(MeasurementEventListenerProviderFactory receiver) {
        receiver.setMeasurementEventListenerProvider(measurementDevice, provider);
        // Void has no instances, so null is the only possible return.
        return null;
    }
}

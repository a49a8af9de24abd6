/*
 * Looks up the event listener provider for one measurement device, wrapped as a command whose
 * receiver is the provider factory.
 */
package com.melbevan.etis.runtime.measurement.api.commands;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProvider;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProviderFactory;
import com.melbevan.etis.runtime.measurement.api.exception.MeasurementServiceException;
import com.melbevan.otx.command.AbstractCommand;

public class GetMeasurementEventListenerProvider extends AbstractCommand<MeasurementEventListenerProviderFactory, MeasurementEventListenerProvider, MeasurementServiceException> {

    /**
     * Device captured at construction and used as the lookup key when the command runs.
     */
    private final MeasurementDevice measurementDevice;

    public GetMeasurementEventListenerProvider(final MeasurementDevice measurementDevice) {
        this.measurementDevice = measurementDevice;
    }

    @Override
    public MeasurementEventListenerProvider execute(MeasurementEventListenerProviderFactory receiver) throws MeasurementServiceException {
        // Delegates straight to the factory, so its result, or any MeasurementServiceException it
        // throws, reaches the caller unchanged.
        return receiver.getMeasurementEventListenerProvider(measurementDevice);
    }
}

/*
 * Looks up the measurement options provider for one measurement device, wrapped as a command run
 * against the options provider factory.
 */
package com.melbevan.etis.runtime.measurement.api.commands;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.exception.MeasurementServiceException;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProvider;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProviderFactory;
import com.melbevan.otx.command.AbstractCommand;

public class GetMeasurementOptionsProvider extends AbstractCommand<MeasurementOptionsProviderFactory, MeasurementOptionsProvider, MeasurementServiceException> {

    /**
     * Device fixed at construction; it is the key passed to the factory.
     */
    private final MeasurementDevice measurementDevice;

    public GetMeasurementOptionsProvider(final MeasurementDevice measurementDevice) {
        this.measurementDevice = measurementDevice;
    }

    @Override
    public MeasurementOptionsProvider execute(MeasurementOptionsProviderFactory receiver) throws MeasurementServiceException {
        // The factory's result is returned as is, and a MeasurementServiceException from it
        // propagates to the caller.
        return receiver.getMeasurementOptionsProvider(measurementDevice);
    }
}

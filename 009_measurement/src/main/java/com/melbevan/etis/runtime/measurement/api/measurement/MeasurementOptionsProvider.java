package com.melbevan.etis.runtime.measurement.api.measurement;

import com.melbevan.etis.runtime.measurement.api.exception.MeasurementServiceException;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;

import java.util.Collection;

/**
 * <p>
 * Creates instances of {@link MeasurementOptions} for a measurement service name and given RunTimeArguments.
 * </p>
 */
public interface MeasurementOptionsProvider
{
    /**
     * Builds options for the named service; failures are reported as MeasurementServiceException.
     */
    MeasurementOptions createMeasurementOptionsForService(String serviceName, Collection<Argument> arguments, boolean pooled) throws
        MeasurementServiceException;

}

/*
 * Turns a service name and an async flag into measurement options: the name is mapped to a
 * MeasurementType, and that type and the flag are wrapped in an adaptor.
 */
package com.melbevan.etis.runtime.measurement.emulation.options;

import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsAdaptor;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProvider;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;

import java.util.Collection;

public class MeasurementOptionsProviderImpl implements MeasurementOptionsProvider {

    @Override
    public MeasurementOptions createMeasurementOptionsForService(final String service,
                                                                 final Collection<Argument> arguments,
                                                                 final boolean executeAsync) {
        MeasurementType measurementType = MeasurementType.fromServiceName(service);
        // Each call builds a new adaptor, so callers never share one options object.
        return new MeasurementOptionsAdaptor(measurementType, executeAsync);
    }

}

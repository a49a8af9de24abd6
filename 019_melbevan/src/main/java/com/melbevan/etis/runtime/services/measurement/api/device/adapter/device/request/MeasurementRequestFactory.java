/*
 * Maps a MeasurementType to the matching MeasurementRequest subclass and passes the channel
 * handle, type, options and device through unchanged. Types whose request needs a specific options
 * subtype are checked first. Unsupported types and wrong options raise MeasureException instead of
 * returning null.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.ResistanceMeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.SignalInjectionMeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.utils.exceptions.MeasureException;

/**
 * This factory class will create the required measurement request
 *
 */

public class MeasurementRequestFactory {

	public static MeasurementRequest createMeasurementRequest(long channelHandler,
															  MeasurementType type,
															  MeasurementOptions options,
															  MeasurementDeviceImpl device)
            throws MeasureException {

        MeasurementRequest measurementRequest;
        // Switching on a null type throws NullPointerException before any case is tried.
        switch (type) {
            case VOLTAGE:
                measurementRequest = new VoltageMeasurementRequest(channelHandler, type, options, device);
                break;
            case RESISTANCE:
                // instanceof is false for null, so RESISTANCE, SIGNAL_INJECTION and
                // SIGNAL_INJECTION_WITH_VOLTAGE all reject null options. The other types pass
                // their options on unchecked, null included.
                if (!(options instanceof ResistanceMeasurementOptions)) {
                    throw new MeasureException("Incompatible measurement options");
                }
                // The check above guarantees this cast cannot throw ClassCastException.
                measurementRequest = new ResistanceMeasurementRequest(channelHandler, type,
                        (ResistanceMeasurementOptions) options, device);
                break;
            case CURRENT:
                measurementRequest = new CurrentMeasurementRequest(channelHandler, type, options, device);
                break;
            case PRESSURE:
                measurementRequest = new PressureMeasurementRequest(channelHandler, type, options, device);
                break;
            case SIGNAL_INJECTION:
                if (!(options instanceof SignalInjectionMeasurementOptions)) {
                    throw new MeasureException("Incompatible measurement options");
                }
                measurementRequest = new SignalInjectionMeasurementRequest(channelHandler, type,
                        (SignalInjectionMeasurementOptions) options, device);
                break;
            // Shares the SignalInjectionMeasurementOptions requirement with SIGNAL_INJECTION but
            // builds a different request class.
            case SIGNAL_INJECTION_WITH_VOLTAGE:
                if (!(options instanceof SignalInjectionMeasurementOptions)) {
                    throw new MeasureException("Incompatible measurement options");
                }
                measurementRequest = new SignalInjectionWithVoltageMeasurementRequest(channelHandler, type,
                        (SignalInjectionMeasurementOptions) options, device);
                break;
            case TEMPERATURE:
                measurementRequest = new TemperatureMeasurementRequest(channelHandler, type, options, device);
                break;
            case FREQUENCY:
                measurementRequest = new FrequencyMeasurementRequest(channelHandler, type, options, device);
                break;
            // Reached by any enum constant without a case above. A type added to MeasurementType
            // therefore needs a new case here before it can be requested.
            default:
                throw new MeasureException("Unsupported measurement request type!");
        }
        return measurementRequest;
	}
}

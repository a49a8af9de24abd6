package com.melbevan.etis.runtime.measurement.emulation.valuecontainer;

import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.emulation.model.EmulatedMeasurement;
import com.melbevan.etis.runtime.measurement.emulation.model.EmulatedMeasurementValue;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one emulated measurement per type, backed by a concurrent map.
 */
public class DefaultMeasurementEmulationValueContainer implements MeasurementEmulationValueContainer {

    private final ConcurrentHashMap<MeasurementType, EmulatedMeasurement> measurements;

    public DefaultMeasurementEmulationValueContainer() {
        this.measurements = new ConcurrentHashMap<>();
    }

    @Override
    public EmulatedMeasurement getMeasurement(final MeasurementType measurementType) {
        return measurements.get(measurementType);
    }

    @Override
    public void setMeasurement(final MeasurementType measurementType, final EmulatedMeasurement measurement) {
        // A later value for a type that holds a value copies fields into the stored measurement
        // instead of replacing it, so holders of that object see the update.
        if (measurements.get(measurementType) instanceof EmulatedMeasurementValue
                && measurement instanceof EmulatedMeasurementValue) {
            EmulatedMeasurement previousEmulatedMeasurement = measurements.get(measurementType);
            Measurement previousMeasurement = previousEmulatedMeasurement.getValue();
            Measurement newMeasurement = measurement.getValue();

            previousMeasurement.setValue(newMeasurement.getValue());
            previousMeasurement.setStatus(newMeasurement.getStatus());
            // The timestamp is the time of this update, not the incoming measurement's own
            // timestamp.
            previousMeasurement.setTimestamp(new Date());
            previousMeasurement.setOutOfRange(newMeasurement.getOutOfRange());
            previousMeasurement.setValidMeasurement(newMeasurement.isValidMeasurement());
        } else {
            // The first set for a type, or a set that swaps a value for an error step or back,
            // stores the given object itself.
            measurements.put(measurementType, measurement);
        }
    }

    @Override
    public void clearMeasurements() {
        measurements.clear();
    }

}

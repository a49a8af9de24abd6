/*
 * A store of emulated measurements keyed by MeasurementType, with get, set and clear operations.
 */
package com.melbevan.etis.runtime.measurement.emulation.valuecontainer;

import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.emulation.model.EmulatedMeasurement;

public interface MeasurementEmulationValueContainer {

    EmulatedMeasurement getMeasurement(MeasurementType measurementType);

    /**
     * The default implementation copies a new value into the stored one.
     */
    void setMeasurement(MeasurementType measurementType, EmulatedMeasurement measurement);

    void clearMeasurements();

}

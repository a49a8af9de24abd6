/*
 * Concrete options class that only forwards the pooled flag and reports null as its measurement
 * type.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.api.measurement;

public class MeasurementOptionsAdaptor extends MeasurementOptions {

    public MeasurementOptionsAdaptor(boolean pooled) {
        super(pooled);
    }

    @Override
    public MeasurementType getMeasurementType() {
        return null;
    }

}

/*
 * Concrete MeasurementOptions with no extra settings. Its measurement type is supplied at
 * construction or left null.
 */
package com.melbevan.etis.runtime.measurement.api.measurement;

public class MeasurementOptionsAdaptor extends MeasurementOptions
{
    /**
     * Stays null when the single-argument constructor is used, so getMeasurementType then returns
     * null.
     */
    private MeasurementType measurementType = null;

    public MeasurementOptionsAdaptor(boolean pooled)
    {
        super(pooled);
    }

    public MeasurementOptionsAdaptor(MeasurementType measurementType, boolean pooled)
    {
        super(pooled);
        this.measurementType = measurementType;
    }

    @Override
    public MeasurementType getMeasurementType()
    {
        return this.measurementType;
    }
}

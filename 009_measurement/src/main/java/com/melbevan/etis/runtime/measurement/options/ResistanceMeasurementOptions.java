/*
 * Fixed RESISTANCE options holding an auto-range flag and a float min and max range. All values
 * are set once in the constructor.
 */
package com.melbevan.etis.runtime.measurement.options;

import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;

public class ResistanceMeasurementOptions extends MeasurementOptions
{
    private final boolean autoRange;
    private final float minRange;
    private final float maxRange;

    /**
     * min and max are stored as given. Nothing checks that min does not exceed max, or that they
     * fit the autoRange choice.
     */
    public ResistanceMeasurementOptions(boolean autoRange, float min, float max, boolean pooled)
    {
        super(pooled);
        this.autoRange = autoRange;
        this.minRange = min;
        this.maxRange = max;
    }

    @Override
    public MeasurementType getMeasurementType()
    {
        return MeasurementType.RESISTANCE;
    }

    public boolean isAutoRange()
    {
        return autoRange;
    }

    public float getMinRange()
    {
        return minRange;
    }

    public float getMaxRange()
    {
        return maxRange;
    }
}

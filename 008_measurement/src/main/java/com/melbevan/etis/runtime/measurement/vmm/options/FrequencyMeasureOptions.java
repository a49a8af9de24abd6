/*
 * Options for a frequency measurement. They carry only the pooled flag, which the superclass
 * holds, and report MeasurementType.FREQUENCY so callers can tell the request kind apart.
 */
package com.melbevan.etis.runtime.measurement.vmm.options;

import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;

public class FrequencyMeasureOptions extends MeasurementOptions {

	public FrequencyMeasureOptions(boolean pooled) {
		super(pooled);
	}

	@Override
	public MeasurementType getMeasurementType() {
		return MeasurementType.FREQUENCY;
	}

	@Override
	public String toString() {
		return "FrequencyMeasureOptions [pooled=" + isPooled() + "]";
	}

}

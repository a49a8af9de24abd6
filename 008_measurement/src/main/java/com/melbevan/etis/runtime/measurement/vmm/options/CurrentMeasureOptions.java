/*
 * Options for a current measurement. They carry only the pooled flag, which the superclass holds,
 * and report MeasurementType.CURRENT so callers can tell the request kind apart.
 */
package com.melbevan.etis.runtime.measurement.vmm.options;

import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;

public class CurrentMeasureOptions extends MeasurementOptions {

	public CurrentMeasureOptions(boolean pooled) {
		super(pooled);
	}

	@Override
	public MeasurementType getMeasurementType() {
		return MeasurementType.CURRENT;
	}

	@Override
	public String toString() {
		return "CurrentMeasureOptions [pooled=" + isPooled() + "]";
	}

}

/*
 * Options for a pressure measurement. They carry only the pooled flag, which the superclass holds,
 * and report MeasurementType.PRESSURE so callers can tell the request kind apart.
 */
package com.melbevan.etis.runtime.measurement.vmm.options;

import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;

public class PressureMeasureOptions extends MeasurementOptions {

	public PressureMeasureOptions(boolean pooled) {
		super(pooled);
	}

	@Override
	public MeasurementType getMeasurementType() {
		return MeasurementType.PRESSURE;
	}

	@Override
	public String toString() {
		return "PressureMeasureOptions [pooled=" + isPooled() + "]";
	}

}

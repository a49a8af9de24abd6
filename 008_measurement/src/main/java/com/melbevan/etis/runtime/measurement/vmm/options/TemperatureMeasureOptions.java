/*
 * Carries only the pooled flag given to the superclass. getMeasurementType identifies the request
 * as TEMPERATURE, and toString prints the flag.
 */
package com.melbevan.etis.runtime.measurement.vmm.options;

import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;

/**
 * Measurement options to represent a measurement request for temperature.
 */
public class TemperatureMeasureOptions extends MeasurementOptions {

	public TemperatureMeasureOptions(boolean pooled) {
		super(pooled);
	}

	@Override
	public MeasurementType getMeasurementType() {
		return MeasurementType.TEMPERATURE;
	}

	@Override
	public String toString() {
		return "TemperatureMeasureOptions [pooled=" + isPooled() + "]";
	}

}

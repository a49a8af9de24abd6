/*
 * Options for a pure signal injection, copied from a SignalInjectionParameterTypeValues when
 * constructed. They hold the wave type, voltage, resistor and frequency, plus the pooled flag.
 */
package com.melbevan.etis.runtime.measurement.vmm.options;

import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ResistorType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.SignalInjectionParameterTypeValues;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;

import java.util.Locale;

public class SignalInjectionOptions extends MeasurementOptions {

	private final String waveType;
	private final float voltage;
	private final ResistorType resistor;
	private final float frequency;

	public SignalInjectionOptions(SignalInjectionParameterTypeValues signalInj, boolean pooled) {
		super(pooled);
		// Stored in lower case, unlike VoltageMeasureOptions, which upper-cases the same wave
		// type.
		waveType = signalInj.getWaveType().name().toLowerCase(Locale.ENGLISH);
		voltage = signalInj.getVoltage();
		resistor = signalInj.getResistor();
		frequency = signalInj.getFrequency();
	}

	public String getWaveForm() {
		return waveType;
	}

	public long getVoltage() {
		// longValue truncates toward zero, so 12.9 becomes 12 and 0.5 becomes 0.
		return Float.valueOf(voltage).longValue();
	}

	public long getResistance() {
		// The resistance comes from the resistor type, not from a stored number.
		return resistor.getResistanceValue();
	}

	public long getFrequency() {
		// Truncated toward zero in the same way as the voltage.
		return Float.valueOf(frequency).longValue();
	}

	@Override
	public MeasurementType getMeasurementType() {
		return MeasurementType.SIGNAL_INJECTION;
	}

	@Override
	public String toString() {
		return "SignalInjectionOptions [waveForm=" + getWaveForm() + ", voltage=" + getVoltage() + ", resistance="
				+ getResistance() + ", frequency=" + getFrequency() + ", isPooled=" + isPooled() + "]";
	}

}

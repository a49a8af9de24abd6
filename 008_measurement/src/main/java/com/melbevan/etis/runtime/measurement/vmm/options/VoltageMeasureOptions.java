/*
 * Options for a voltage measurement between two validated probes, optionally with a signal
 * injected at the same time. Without injection, the three-argument constructor delegates with
 * null. The injection fields then take neutral values: wave type NONE and zero for voltage,
 * frequency and resistance.
 */
package com.melbevan.etis.runtime.measurement.vmm.options;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ConfigurationException;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ProbeType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ResistorType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.SignalInjectionParameterTypeValues;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;

import java.util.Locale;

public class VoltageMeasureOptions extends MeasurementOptions {

	private final String probe1;
	private final String probe2;
	private final String waveType;
	private final float voltage;
	private final ResistorType resistor;
	private final float frequency;

	public VoltageMeasureOptions(ProbeType probeType1, ProbeType probeType2, boolean pooled)
			throws ConfigurationException {
		this(probeType1, probeType2, (SignalInjectionParameterTypeValues) null, pooled);
	}

	public VoltageMeasureOptions(ProbeType probeType1, ProbeType probeType2,
			SignalInjectionParameterTypeValues signalInj, boolean pooled) throws ConfigurationException {
		super(pooled);
		// Validation comes before the name() calls, so an invalid pair throws before any field is
		// set.
		checkForValidProbes(probeType1, probeType2);
		probe1 = probeType1.name().toUpperCase(Locale.ENGLISH);
		probe2 = probeType2.name().toUpperCase(Locale.ENGLISH);
		if (signalInj == null) {
			waveType = "NONE";
			voltage = 0;
			resistor = null;
			frequency = 0;
		} else {
			// Upper-cased here, while SignalInjectionOptions lower-cases its wave type.
			waveType = signalInj.getWaveType().name().toUpperCase(Locale.ENGLISH);
			voltage = signalInj.getVoltage();
			resistor = signalInj.getResistor();
			frequency = signalInj.getFrequency();
		}
	}

	public String getProbe1() {
		return probe1;
	}

	public String getProbe2() {
		return probe2;
	}

	public String getWaveForm() {
		return waveType;
	}

	public long getVoltage() {
		// The cast truncates toward zero, so 4.7 gives 4; the same holds for the frequency.
		return (long) voltage;
	}

	public long getResistance() {
		// The resistor is null only when no injection was given, and the resistance is then
		// reported as 0 to match the other neutral values.
		if (resistor == null) {
			return 0;
		}
		return resistor.getResistanceValue();
	}

	public long getFrequency() {
		return (long) frequency;
	}

	@Override
	public MeasurementType getMeasurementType() {
		return MeasurementType.VOLTAGE;
	}

	@Override
	public String toString() {
		return "VoltageMeasureOptions [probe1=" + getProbe1() + ", probe2=" + getProbe2() + ", waveForm="
				+ getWaveForm() + ", voltage=" + getVoltage() + ", resistance=" + getResistance() + ", frequency="
				+ getFrequency() + ", isPooled=" + isPooled() + "]";
	}

}

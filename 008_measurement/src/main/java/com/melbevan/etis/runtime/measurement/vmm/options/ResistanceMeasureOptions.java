/*
 * Options for a resistance measurement between two probes, with a low-stimulus flag and the pooled
 * flag. The superclass check validates the probe pair before the probe names are stored in upper
 * case.
 */
package com.melbevan.etis.runtime.measurement.vmm.options;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ConfigurationException;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ProbeType;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;

import java.util.Locale;

public class ResistanceMeasureOptions extends MeasurementOptions {

	private final String probe1;
	private final String probe2;
	private final boolean lowStimulus;

	public ResistanceMeasureOptions(ProbeType probeType1, ProbeType probeType2, boolean lowStimulus, boolean polled) throws ConfigurationException {
		super(polled);
		// Runs before the names are read, so a rejected pair throws ConfigurationException and no
		// options object is created.
		checkForValidProbes(probeType1, probeType2);
		// Locale.ENGLISH keeps the upper-casing independent of the default locale.
		probe1 = probeType1.name().toUpperCase(Locale.ENGLISH);
		probe2 = probeType2.name().toUpperCase(Locale.ENGLISH);
		this.lowStimulus = lowStimulus;
	}

	public String getProbe1() {
		return probe1;
	}

	public String getProbe2() {
		return probe2;
	}

	public boolean isLowStimulus() {
		return lowStimulus;
	}

	@Override
	public MeasurementType getMeasurementType() {
		return MeasurementType.RESISTANCE;
	}

	@Override
	public String toString() {
		return "ResistanceMeasureOptions [probe1=" + getProbe1() + ", probe2=" + getProbe2() + ", pooled=" + isPooled()
				+ ", lowStimulus=" + lowStimulus + "]";
	}

}

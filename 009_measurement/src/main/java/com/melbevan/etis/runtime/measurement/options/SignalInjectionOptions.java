package com.melbevan.etis.runtime.measurement.options;

import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ResistorType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.SignalInjectionParameterTypeValues;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;

import java.util.Locale;

/**
 * Signal-injection settings copied from a SignalInjectionParameterTypeValues at construction. The
 * settings are wave form, voltage, resistor and frequency. The reported measurement type defaults
 * to SIGNAL_INJECTION but can be replaced later through setType, for example with
 * SIGNAL_INJECTION_WITH_VOLTAGE.
 */
public class SignalInjectionOptions extends MeasurementOptions{
	private final String waveType;
	private final float voltage;
	private final ResistorType resistor;
	private final float frequency;
	/**
	 * Not final, and null until setType is called.
	 */
	private MeasurementType type;

	public SignalInjectionOptions(SignalInjectionParameterTypeValues signalInj, boolean pooled){
		super(pooled);
		// Lower-cases with the English locale so the result does not depend on the JVM's default
		// locale. Under a Turkish locale, for example, "I" would otherwise lower-case to a dotless
		// ı.
		this.waveType = signalInj.getWaveType().name().toLowerCase(Locale.ENGLISH);
		this.voltage = signalInj.getVoltage();
		// Only the resistor reference is kept. Its resistance value is read on each getResistance
		// call.
		this.resistor = signalInj.getResistor();
		this.frequency = signalInj.getFrequency();
	}

	public String getWaveForm(){
		return waveType;
	}

	public float getVoltage(){
		return voltage;
	}

	public long getResistance(){
		return resistor.getResistanceValue();
	}

	public float getFrequency(){
		return frequency;
	}

	public void setType(MeasurementType type){
		this.type = type;
	}

	@Override
	public MeasurementType getMeasurementType(){
		// A null type falls back to SIGNAL_INJECTION, so calling setType(null) restores the
		// default.
		if(type == null){
			return MeasurementType.SIGNAL_INJECTION;
		}
		else{
			return type;
		}
	}

	@Override
	public String toString(){
		// Built from the getters, so resistance shows the resistor's numeric value and not the
		// resistor object.
		return "SignalInjectionOptions [waveForm=" + getWaveForm() + ", voltage=" + getVoltage() + ", resistance=" + getResistance()
			+ ", frequency=" + getFrequency() + ", isPooled=" + isPooled() + "]";
	}
}

/*
 * Holds one set of signal injection settings: wave type, voltage, resistor and frequency, all
 * fixed at construction. equals compares the floats with Float.compare and the enums by identity,
 * and hashCode is built from the same four fields. Ordering instead compares a text form of all
 * four fields.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class SignalInjectionParameterTypeValues implements Comparable<SignalInjectionParameterTypeValues> {
    private WaveType waveType;
    private float voltage;
    private ResistorType resistor;
    private float frequency;


    public SignalInjectionParameterTypeValues(WaveType waveType, float voltage, ResistorType resistor, float frequency) {
        this.waveType = waveType;
        this.voltage = voltage;
        this.resistor = resistor;
        this.frequency = frequency;
    }

    public WaveType getWaveType() {
        return waveType;
    }

    public float getVoltage() {
        return voltage;
    }

    public ResistorType getResistor() {
        return resistor;
    }

    public float getFrequency() {
        return frequency;
    }

    /**
     * Joins wave type name, voltage text, resistor name and frequency text and compares lexically,
     * so numbers order as text: with equal wave types, 12.0f gives 12.0 and 5.0f gives 5.0, and
     * since '1' precedes '5' the 12 entry sorts first; null enums throw NullPointerException.
     */
    @Override
    public int compareTo(SignalInjectionParameterTypeValues o) {
        return (this.waveType.name() + this.voltage + this.resistor.name() + this.frequency).compareTo((o.getWaveType().name() + o.getVoltage() + o.getResistor().name() + o.getFrequency()));
    }

    /**
     * Float.compare counts NaN as equal to NaN and 0.0f as different from -0.0f; the enum fields
     * match only the same constant or both null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SignalInjectionParameterTypeValues)) return false;

        SignalInjectionParameterTypeValues that = (SignalInjectionParameterTypeValues) o;

        if (Float.compare(that.frequency, frequency) != 0) return false;
        if (Float.compare(that.voltage, voltage) != 0) return false;
        if (resistor != that.resistor) return false;
        return waveType == that.waveType;

    }

    /**
     * A voltage or frequency of 0.0f or -0.0f contributes 0, since -0.0f equals +0.0f under !=;
     * any other value contributes its floatToIntBits bits.
     */
    @Override
    public int hashCode() {
        int result = waveType != null ? waveType.hashCode() : 0;
        result = 31 * result + (voltage != +0.0f ? Float.floatToIntBits(voltage) : 0);
        result = 31 * result + (resistor != null ? resistor.hashCode() : 0);
        result = 31 * result + (frequency != +0.0f ? Float.floatToIntBits(frequency) : 0);
        return result;
    }
}

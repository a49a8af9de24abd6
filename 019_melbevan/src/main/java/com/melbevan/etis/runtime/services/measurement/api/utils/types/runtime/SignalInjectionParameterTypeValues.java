/*
 * Settings for an injected signal: wave type, voltage, resistor choice and frequency, set once in
 * the constructor and exposed read-only. equals compares all four fields, hashCode mixes the same
 * four, and compareTo orders by a text key built from them.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime;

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

    @Override
    public int compareTo(SignalInjectionParameterTypeValues other) {
        // Null is rejected explicitly with NullPointerException, as Comparable expects.
        if (other == null) {
            throw new NullPointerException();
        }
        // Joins wave type name, voltage, resistor name and frequency into one string and compares
        // the strings character by character. The wave type name therefore decides first: DC with
        // any values sorts before SINE.
        return (this.waveType.name() + this.voltage + this.resistor.name() + this.frequency).compareTo(
                other.getWaveType().name() + other.getVoltage() + other.getResistor().name()
                        + other.getFrequency());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SignalInjectionParameterTypeValues that = (SignalInjectionParameterTypeValues) o;
        return Float.compare(that.frequency, frequency) == 0 &&
                Float.compare(that.voltage, voltage) == 0 &&
                resistor == that.resistor &&
                waveType == that.waveType;
    }

    @Override
    public int hashCode() {
        int result = waveType != null ? waveType.hashCode() : 0;
        // Positive or negative zero contributes 0, because != treats them as equal; any other
        // value contributes its raw float bits.
        result = 31 * result + (voltage != +0.0f ? Float.floatToIntBits(voltage) : 0);
        result = 31 * result + (resistor != null ? resistor.hashCode() : 0);
        result = 31 * result + (frequency != +0.0f ? Float.floatToIntBits(frequency) : 0);

        return result;
    }
}

/*
 * Kinds of channel measurement; toString renders each one as a lowercase name, with a hyphen in
 * place of the underscore.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.channel;

public enum MeasurementType {
    VOLTAGE,
    CURRENT,
    RESISTANCE,
    FREQUENCY,
    PRESSURE,
    SIGNAL_INJECTION,
    TEMPERATURE;
    
    @Override
    public String toString() {
        switch (this) {
        case VOLTAGE: return "voltage";
        case CURRENT: return "current";
        case RESISTANCE: return "resistance";
        case FREQUENCY: return "frequency";
        case PRESSURE: return "pressure";
        case SIGNAL_INJECTION: return "signal-injection";
        case TEMPERATURE: return "temperature";
        }
        // Every current constant returns above, so this line is reached only if a constant is
        // added without a matching case.
        throw new IllegalArgumentException();
    }
}

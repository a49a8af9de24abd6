/*
 * Kinds of measurement an options object can report through getMeasurementType.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.api.measurement;

public enum MeasurementType {

    VOLTAGE, CURRENT, RESISTANCE, FREQUENCY, PRESSURE, SIGNAL_INJECTION, SIGNAL_INJECTION_WITH_VOLTAGE, TEMPERATURE
}

/*
 * Maps each measurement kind to the service names that request it. fromServiceName resolves a name
 * back to its kind by scanning the constants in declaration order and returning the first one that
 * lists the name, ignoring case. Each constant currently lists exactly one name, held in an
 * immutable singleton list.
 */
package com.melbevan.etis.runtime.measurement.api.measurement;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;

/**
 * Enumeration of different types of measurements.
 */
public enum MeasurementType
{
    VOLTAGE(Collections.singletonList("measureVoltage")),
    CURRENT(Collections.singletonList("measureCurrent")),
    RESISTANCE(Collections.singletonList("measureResistance")),
    FREQUENCY(Collections.singletonList("measureFrequency")),
    PRESSURE(Collections.singletonList("measurePressure")),
    SIGNAL_INJECTION(Collections.singletonList("signalInjection")),
    SIGNAL_INJECTION_WITH_VOLTAGE(Collections.singletonList("measureVoltageWithSigInj")),
    TEMPERATURE(Collections.singletonList("measureTemperature"));

    private final Collection<String> measurementServices;

    MeasurementType(Collection<String> measurementServices)
    {
        this.measurementServices = measurementServices;
    }

    /**
     * For example, "MEASUREVOLTAGE" returns VOLTAGE, while "measureVolt" matches nothing and
     * throws IllegalArgumentException. A null name also throws, since no listed name is null.
     */
    public static MeasurementType fromServiceName(String serviceName)
    {
        for (MeasurementType measurementType : MeasurementType.values())
        {
            if (measurementType.containsService(serviceName))
            {
                return measurementType;
            }
        }
        throw new IllegalArgumentException("Unknown service name: " + serviceName);
    }

    public Collection<String> getMeasurementServices()
    {
        // Returns the stored singleton list itself, so callers cannot modify it.
        return measurementServices;
    }

    private boolean containsService(String serviceName)
    {
        for (String s : measurementServices)
        {
            // Uses the null-safe commons-lang comparison, so a null serviceName yields false
            // instead of a NullPointerException.
            if (StringUtils.equalsIgnoreCase(s, serviceName))
            {
                return true;
            }
        }
        return false;
    }
}

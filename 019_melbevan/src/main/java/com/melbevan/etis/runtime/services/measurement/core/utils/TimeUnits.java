/*
 * Defines shared time units, from seconds down to picoseconds, by applying metric prefixes to the
 * base second unit.
 */
package com.melbevan.etis.runtime.services.measurement.core.utils;

import javax.measure.Unit;
import javax.measure.quantity.Time;

import tec.units.ri.unit.MetricPrefix;
import tec.units.ri.unit.Units;

/**
 * Specific utils for supporting a Unit of Time, built on tec units.
 */
public class TimeUnits {

    public static final Unit<Time> Time_s = Units.SECOND;
    /**
     * Each prefixed unit scales the second, so a quantity of 1500 in Time_ms converts to 1.5 in
     * Time_s.
     */
    public static final Unit<Time> Time_ms = MetricPrefix.MILLI(Units.SECOND);
    public static final Unit<Time> Time_us = MetricPrefix.MICRO(Units.SECOND);
    public static final Unit<Time> Time_ns = MetricPrefix.NANO(Units.SECOND);
    public static final Unit<Time> Time_ps = MetricPrefix.PICO(Units.SECOND);
}

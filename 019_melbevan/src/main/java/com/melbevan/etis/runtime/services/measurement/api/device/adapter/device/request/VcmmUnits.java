/*
 * Unit constants for tagging raw device readings. Every field except FREQUENCY is the
 * micro-prefixed form of a UnitSpecSystem unit, so a raw VOLTAGE reading of 1_000_000 means one
 * volt.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import com.melbevan.fdsp.quantity.unitspec.UnitSpecSystem;

import javax.measure.Unit;
import javax.measure.quantity.ElectricCurrent;
import javax.measure.quantity.ElectricPotential;
import javax.measure.quantity.ElectricResistance;
import javax.measure.quantity.Frequency;
import javax.measure.quantity.Pressure;
import javax.measure.quantity.Temperature;

import tec.units.ri.unit.MetricPrefix;

public class VcmmUnits {

    public static final Unit<ElectricPotential> VOLTAGE = MetricPrefix.MICRO(UnitSpecSystem.Voltage_V);

    public static final Unit<ElectricCurrent> CURRENT = MetricPrefix.MICRO(UnitSpecSystem.Current_A);

    public static final Unit<ElectricResistance> RESISTANCE =
            MetricPrefix.MICRO(UnitSpecSystem.Resistance_R);

    public static final Unit<Pressure> PRESSURE = MetricPrefix.MICRO(UnitSpecSystem.Pressure_Pa);

    /**
     * A psi-based alternative to PRESSURE, also micro-prefixed.
     */
    public static final Unit<Pressure> PRESSURE_microPSI =
            MetricPrefix.MICRO(UnitSpecSystem.Pressure_psi);

    public static final Unit<Temperature> TEMPERATURE =
            MetricPrefix.MICRO(UnitSpecSystem.Temperature_degC);

    /**
     * Not prefixed, so raw frequency numbers are taken directly as hertz.
     */
    public static final Unit<Frequency> FREQUENCY = UnitSpecSystem.Frequency_Hz;
}

/*
 * Describes a hardware measurement signal with units that carries an integer id and a channel
 * configuration, each with a getter and setter, and shares micro-scaled unit constants.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data;

import com.melbevan.fdsp.quantity.unitspec.UnitSpecSystem;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.ChannelConfiguration;

import javax.measure.Unit;
import javax.measure.quantity.ElectricCurrent;
import javax.measure.quantity.ElectricPotential;
import javax.measure.quantity.ElectricResistance;
import javax.measure.quantity.Pressure;
import javax.measure.quantity.Temperature;

import tec.units.ri.unit.MetricPrefix;

public interface MeasurementSignal extends SignalWithUnits {

    /**
     * Pressure, voltage, resistance and temperature units are derived by applying
     * MetricPrefix.MICRO to UnitSpecSystem base units, while the current constant reuses the
     * existing Current_uA unit unchanged.
     */
    static final Unit<Pressure> MICRO_PSI = MetricPrefix.MICRO(UnitSpecSystem.Pressure_psi);
    static final Unit<ElectricPotential> MICRO_VOLT = MetricPrefix.MICRO(UnitSpecSystem.Voltage_V);
    static final Unit<ElectricResistance> MICRO_OHM = MetricPrefix.MICRO(UnitSpecSystem.Resistance_R);
    static final Unit<Temperature> MICRO_DEG_C = MetricPrefix.MICRO(UnitSpecSystem.Temperature_degC);
    static final Unit<ElectricCurrent> MICRO_AMPERE = UnitSpecSystem.Current_uA;

    int getId();

    void setId(int id);

    ChannelConfiguration getChannelConfig();

    void setChannelConfiguration(ChannelConfiguration config);

}

/*
 * Builds one fixed registry of javax.measure units, each stored under a string ID such as
 * "Length-mm", on top of the reference implementation's AbstractSystemOfUnits. Every registered
 * public static field is created by addUnit during class initialization, which rejects a repeated
 * ID and records the unit both in the inherited units collection and in this instance's ID map.
 * getUnit, getId and getIds then read that map through the single INSTANCE. Because static
 * initializers run top to bottom, INSTANCE must come before the first addUnit call, and a field
 * built from another, such as Economy_L_100km from Length_km, must come after it.
 */
package com.melbevan.fdsp.quantity.unitspec;

import com.melbevan.fdsp.quantity.unitspec.impl.UnitSpecImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.measure.Unit;
import javax.measure.quantity.Acceleration;
import javax.measure.quantity.AmountOfSubstance;
import javax.measure.quantity.Angle;
import javax.measure.quantity.Area;
import javax.measure.quantity.Dimensionless;
import javax.measure.quantity.ElectricCapacitance;
import javax.measure.quantity.ElectricCharge;
import javax.measure.quantity.ElectricCurrent;
import javax.measure.quantity.ElectricInductance;
import javax.measure.quantity.ElectricPotential;
import javax.measure.quantity.ElectricResistance;
import javax.measure.quantity.Energy;
import javax.measure.quantity.Force;
import javax.measure.quantity.Frequency;
import javax.measure.quantity.Illuminance;
import javax.measure.quantity.Length;
import javax.measure.quantity.LuminousFlux;
import javax.measure.quantity.LuminousIntensity;
import javax.measure.quantity.MagneticFlux;
import javax.measure.quantity.MagneticFluxDensity;
import javax.measure.quantity.Mass;
import javax.measure.quantity.Power;
import javax.measure.quantity.Pressure;
import javax.measure.quantity.SolidAngle;
import javax.measure.quantity.Speed;
import javax.measure.quantity.Temperature;
import javax.measure.quantity.Time;
import javax.measure.quantity.Volume;

import si.uom.quantity.AngularAcceleration;
import si.uom.quantity.AngularSpeed;
import si.uom.quantity.MassFlowRate;
import si.uom.quantity.Torque;
import si.uom.quantity.VolumetricFlowRate;

import systems.uom.common.USCustomary;
import systems.uom.quantity.Information;
import systems.uom.quantity.InformationRate;

import tec.units.ri.AbstractSystemOfUnits;
import tec.units.ri.unit.MetricPrefix;
import tec.units.ri.unit.ProductUnit;
import tec.units.ri.unit.Units;

/**
 * System of units whose members are registered under their UnitSpec string IDs.
 */
public class UnitSpecSystem extends AbstractSystemOfUnits {

   /**
    * Returned by getName and also used as the prefix of the duplicate-ID error message in addUnit.
    */
   private static final String SYSTEM_NAME = "Ford Diagnostic System UnitSpec units";

   /**
    * Must stay above every addUnit-initialized field: addUnit reads INSTANCE, so if this line
    * moved below them it would still be null, class initialization would fail, and the JVM would
    * report an ExceptionInInitializerError.
    */
   private static final UnitSpecSystem INSTANCE = new UnitSpecSystem();

   /**
    * Keys are the IDs exactly as passed to addUnit, compared case-sensitively. Several keys may
    * point to the same or equal units. Only addUnit writes here, and it is private and called only
    * from static initializers, so the map is fixed once the class has initialized.
    */
   private final HashMap<String,Unit<?>> unitsById = new HashMap<>();

   /**
    * One shared instance for the life of the class; getUnitSpecDB hands out this same object on
    * every call.
    */
   private final UnitSpec unitSpec = new UnitSpecImpl();

   /**
    * A product of no factors, i.e. the dimensionless unit one. It is not registered under any ID
    * and serves as the numerator of reciprocal units such as Curvature_per_m and MDX_PER_10K_BIT.
    */
   public static final Unit<Dimensionless> ONE = new ProductUnit<>();
   /** The bit, which systems-common 0.7.2 keeps package-private; a byte is 8 of them. */
   private static final Unit<Information> BIT = new tec.units.ri.unit.BaseUnit<>("bit");

   /**
    * Lookups use the string ID, not the field name. For example "Length-mm" finds this unit but
    * "Length_mm" finds nothing. Some IDs differ further from their fields, e.g.
    * Emission_Factor_kg_100km is registered as "EmissionFactor-kg_100km".
    */
   public static final Unit<Length> Length_mm = addUnit("Length-mm", MetricPrefix.MILLI(Units.METRE));
   public static final Unit<Length> Length_cm = addUnit("Length-cm", MetricPrefix.CENTI(Units.METRE));
   public static final Unit<Length> Length_in = addUnit("Length-in", USCustomary.INCH);
   public static final Unit<Length> Length_m = addUnit("Length-m", Units.METRE);
   public static final Unit<Length> Length_ft = addUnit("Length-ft", USCustomary.FOOT);
   public static final Unit<Length> Length_km = addUnit("Length-km", MetricPrefix.KILO(Units.METRE));
   public static final Unit<Length> Length_mi = addUnit("Length-mi", USCustomary.MILE);
   public static final Unit<Area> Area_ha = addUnit("Area-ha", USCustomary.HECTARE);
   /**
    * asType checks the unit's dimension against the requested quantity and throws
    * ClassCastException on a mismatch. Here that would abort class initialization, so every asType
    * below must name a matching quantity.
    */
   public static final Unit<Area> Area_m_squared = addUnit("Area-m_squared", Units.METRE.multiply(Units.METRE).asType(Area.class));
   public static final Unit<Volume> Volume_L = addUnit("Volume-L", Units.LITRE);
   /**
    * One quarter of a US liquid gallon, so 4 of these equal one Volume_galUS.
    */
   public static final Unit<Volume> Volume_Q = addUnit("Volume-Q", USCustomary.GALLON_LIQUID.divide(4.0));
   /**
    * A millilitre divided by 1000 is 1e-6 L. Since 1 mL = 1 cm³ = 1000 mm³, this is one cubic
    * millimetre: the same size as Volume_uL but built by a different expression.
    */
   public static final Unit<Volume> Volume_mm_cubed = addUnit("Volume-mm_cubed", MetricPrefix.MILLI(Units.LITRE).divide(1000.0));
   public static final Unit<Volume> Volume_cc = addUnit("Volume-cc", MetricPrefix.MILLI(Units.LITRE));
   /**
    * Volume-cc, Volume-cm_cubed and Volume-mL are built by the same expression, so getId may
    * return any one of these IDs for such a unit.
    */
   public static final Unit<Volume> Volume_cm_cubed = addUnit("Volume-cm_cubed", MetricPrefix.MILLI(Units.LITRE));
   public static final Unit<Volume> Volume_mL = addUnit("Volume-mL", MetricPrefix.MILLI(Units.LITRE));
   public static final Unit<Volume> Volume_uL = addUnit("Volume-uL", MetricPrefix.MICRO(Units.LITRE));
   /**
    * Fixed factor: 1 of this equals 4.54609 L.
    */
   public static final Unit<Volume> Volume_galUK = addUnit("Volume-galUK", Units.LITRE.multiply(4.54609));
   public static final Unit<Volume> Volume_galUS = addUnit("Volume-galUS", USCustomary.GALLON_LIQUID);
   /**
    * 1000 L is one cubic metre. Density_kg_m_cubed and MDX_MILLIGRAM_PER_METRE_CUBED reuse this
    * field, so it must stay above them.
    */
   public static final Unit<Volume> Volume_m_cubed = addUnit("Volume-m_cubed", Units.LITRE.multiply(1000.0));
   /**
    * The Economy quotients have no declared quantity type and no asType is applied, so these
    * fields are typed Unit<?>.
    */
   public static final Unit<?> Economy_galUS_mi = addUnit("Economy-galUS_mi", USCustomary.GALLON_LIQUID.divide(USCustomary.MILE));
   public static final Unit<?> Economy_mi_galUS = addUnit("Economy-mi_galUS", USCustomary.MILE.divide(USCustomary.GALLON_LIQUID));
   /**
    * Length_km.multiply(100.0) is 100 km, so one unit here is one litre per 100,000 m. This line
    * reads Length_km, which therefore must already be initialized.
    */
   public static final Unit<?> Economy_L_100km = addUnit("Economy-L_100km", Units.LITRE.divide(UnitSpecSystem.Length_km.multiply(100.0)));
   public static final Unit<?> Economy_L_km = addUnit("Economy-L_km", Units.LITRE.divide(UnitSpecSystem.Length_km));
   public static final Unit<?> Economy_m_l = addUnit("Economy-m_l", Units.METRE.divide(Units.LITRE));
   public static final Unit<?> Economy_L_m = addUnit("Economy-L_m", Units.LITRE.divide(Units.METRE));
   public static final Unit<?> Economy_km_l = addUnit("Economy-km_l", UnitSpecSystem.Length_km.divide(Units.LITRE));
   public static final Unit<?> Economy_L_mm = addUnit("Economy-L_mm", Units.LITRE.divide(UnitSpecSystem.Length_mm));
   public static final Unit<?> EconomyRate_L_h = addUnit("EconomyRate-L_h", Units.LITRE.divide(Units.HOUR));
   public static final Unit<?> EconomyRate_ml_h = addUnit("EconomyRate-ml_h", UnitSpecSystem.Volume_mL.divide(Units.HOUR));
   public static final Unit<?> EconomyRate_galUS_h = addUnit("EconomyRate-galUS_h", UnitSpecSystem.Volume_galUS.divide(Units.HOUR));
   /**
    * Divides by DAY, not HOUR like the other EconomyRate units.
    */
   public static final Unit<?> EconomyRate_ml_t = addUnit("EconomyRate-ml_t", UnitSpecSystem.Volume_mL.divide(Units.DAY));
   public static final Unit<?> Emission_Factor_kg_100km = addUnit("EmissionFactor-kg_100km", Units.KILOGRAM.divide(UnitSpecSystem.Length_km.multiply(100.0)));
   public static final Unit<Mass> Mass_kg = addUnit("Mass-kg", Units.KILOGRAM);
   public static final Unit<Mass> Mass_lb = addUnit("Mass-lb", USCustomary.POUND);
   public static final Unit<Mass> Mass_oz = addUnit("Mass-oz", USCustomary.OUNCE);
   public static final Unit<Mass> Mass_g = addUnit("Mass-g", Units.GRAM);
   public static final Unit<Mass> Mass_mg = addUnit("Mass-mg", MetricPrefix.MILLI(Units.GRAM));
   public static final Unit<Mass> Mass_ton = addUnit("Mass-ton", USCustomary.TON);
   /**
    * MEGA applied to GRAM gives 1,000,000 g, i.e. 1000 kg.
    */
   public static final Unit<Mass> Mass_tonne = addUnit("Mass-tonne", MetricPrefix.MEGA(Units.GRAM));
   /**
    * Mass per revolution. USCustomary.REVOLUTION is an angle, so these quotients are left as
    * Unit<?>.
    */
   public static final Unit<?> FuelQuantity_mg_rev = addUnit("FuelQuantity-mg_rev", UnitSpecSystem.Mass_mg.divide(USCustomary.REVOLUTION));
   public static final Unit<?> FuelQuantity_oz_rev = addUnit("FuelQuantity-oz_rev", UnitSpecSystem.Mass_oz.divide(USCustomary.REVOLUTION));
   public static final Unit<?> MDX_GRAM_PER_REV = addUnit("MDX-GRAM_PER_REV", Units.GRAM.divide(USCustomary.REVOLUTION));
   public static final Unit<?> Length_mm_degc = addUnit("Length-mm_degc", MetricPrefix.MILLI(Units.METRE).divide(Units.CELSIUS));
   /**
    * Mass_g must be initialized above this line because its value is read here.
    */
   public static final Unit<MassFlowRate> Massflow_g_h = addUnit("Massflow-g_h", UnitSpecSystem.Mass_g.divide(Units.HOUR).asType(MassFlowRate.class));
   public static final Unit<MassFlowRate> Massflow_g_min = addUnit("Massflow-g_min", UnitSpecSystem.Mass_g.divide(Units.MINUTE).asType(MassFlowRate.class));
   public static final Unit<MassFlowRate> Massflow_g_s = addUnit("Massflow-g_s", UnitSpecSystem.Mass_g.divide(Units.SECOND).asType(MassFlowRate.class));
   public static final Unit<MassFlowRate> Massflow_lb_s = addUnit("Massflow-lb_s", UnitSpecSystem.Mass_lb.divide(Units.SECOND).asType(MassFlowRate.class));
   public static final Unit<MassFlowRate> Massflow_kg_h = addUnit("Massflow-kg_h", Units.KILOGRAM.divide(Units.HOUR).asType(MassFlowRate.class));
   public static final Unit<MassFlowRate> Massflow_lb_min = addUnit("Massflow-lb_min", USCustomary.POUND.divide(Units.MINUTE).asType(MassFlowRate.class));
   public static final Unit<MassFlowRate> MDX_MILLIGRAM_PER_SECOND = addUnit("MDX-MILLIGRAM_PER_SECOND", MetricPrefix.MILLI(Units.GRAM).divide(Units.SECOND).asType(MassFlowRate.class));
   public static final Unit<MassFlowRate> Massflow_kg_s = addUnit("Massflow-kg_s", Units.KILOGRAM.divide(Units.SECOND).asType(MassFlowRate.class));
   public static final Unit<MassFlowRate> Massflow_kg_min = addUnit("Massflow-kg_min", Units.KILOGRAM.divide(Units.MINUTE).asType(MassFlowRate.class));
   public static final Unit<Pressure> Pressure_Pa = addUnit("Pressure-Pa", Units.PASCAL);
   public static final Unit<Pressure> Pressure_kPa = addUnit("Pressure-kPa", MetricPrefix.KILO(Units.PASCAL));
   /**
    * 1 bar = 100,000 Pa. The next line applies MILLI to this field, giving 100 Pa per mbar, so it
    * depends on this order.
    */
   public static final Unit<Pressure> Pressure_bar = addUnit("Pressure-bar", Units.PASCAL.multiply(1e5));
   public static final Unit<Pressure> Pressure_mbar = addUnit("Pressure-mbar", MetricPrefix.MILLI(UnitSpecSystem.Pressure_bar));
   public static final Unit<Pressure> Pressure_psi = addUnit("Pressure-psi", Units.PASCAL.multiply(6894.757));
   public static final Unit<Pressure> Pressure_inHg = addUnit("Pressure-inHg", Units.PASCAL.multiply(3386.389));
   public static final Unit<Pressure> Pressure_hPa = addUnit("Pressure-hPa", MetricPrefix.HECTO(Units.PASCAL));
   public static final Unit<Pressure> Pressure_MPa = addUnit("Pressure-MPa", MetricPrefix.MEGA(Units.PASCAL));
   public static final Unit<Pressure> Pressure_mPa = addUnit("Pressure-mPa", MetricPrefix.MILLI(Units.PASCAL));
   /**
    * 1 atm = 101,325 Pa.
    */
   public static final Unit<Pressure> Pressure_atm = addUnit("Pressure-atm", Units.PASCAL.multiply(101325.0));
   public static final Unit<Speed> Velocity_ft_s = addUnit("Velocity-ft_s", USCustomary.FOOT_PER_SECOND);
   public static final Unit<Speed> Velocity_m_s = addUnit("Velocity-m_s", Units.METRE_PER_SECOND);
   /**
    * The same Units.KILOMETRE_PER_HOUR object is registered again as "Velocity-km_h" below, so
    * both IDs resolve to one unit.
    */
   public static final Unit<Speed> Velocity_kph = addUnit("Velocity-kph", Units.KILOMETRE_PER_HOUR);
   public static final Unit<Speed> Velocity_mph = addUnit("Velocity-mph", USCustomary.MILE_PER_HOUR);
   public static final Unit<Speed> Velocity_km_h = addUnit("Velocity-km_h", Units.KILOMETRE_PER_HOUR);
   public static final Unit<Speed> Velocity_mm_s = addUnit("Velocity-mm_s", MetricPrefix.MILLI(Units.METRE).divide(Units.SECOND).asType(Speed.class));
   public static final Unit<Temperature> Temperature_degC = addUnit("Temperature-degC", Units.CELSIUS);
   public static final Unit<Temperature> Temperature_degF = addUnit("Temperature-degF", USCustomary.FAHRENHEIT);
   public static final Unit<Temperature> Temperature_K = addUnit("Temperature-K", Units.KELVIN);
   /**
    * Built as joule per radian and cast to Torque. The two imperial torque units below scale this
    * field, so it must stay above them.
    */
   public static final Unit<Torque> Torque_Nm = addUnit("Torque-Nm", Units.JOULE.divide(Units.RADIAN).asType(Torque.class));
   /**
    * 1 Torque_Lbft = 1.355818 Torque_Nm. Torque_Lbin on the next line is 0.1129847753 Torque_Nm,
    * about one twelfth of this.
    */
   public static final Unit<Torque> Torque_Lbft = addUnit("Torque-Lbft", UnitSpecSystem.Torque_Nm.multiply(1.355818));
   public static final Unit<Torque> Torque_Lbin = addUnit("Torque-Lbin", UnitSpecSystem.Torque_Nm.multiply(0.1129847753));
   public static final Unit<VolumetricFlowRate> Flow_L_h = addUnit("Flow-L_h", Units.LITRE.divide(Units.HOUR).asType(VolumetricFlowRate.class));
   public static final Unit<VolumetricFlowRate> Flow_gal_h = addUnit("Flow-gal_h", USCustomary.GALLON_LIQUID.divide(Units.HOUR).asType(VolumetricFlowRate.class));
   public static final Unit<VolumetricFlowRate> Flow_L_s = addUnit("Flow-L_s", Units.LITRE.divide(Units.SECOND).asType(VolumetricFlowRate.class));
   public static final Unit<VolumetricFlowRate> Flow_M3PerSec = addUnit("Flow-M3PerSec",
         Units.LITRE.multiply(1000.0).divide(Units.SECOND).asType(VolumetricFlowRate.class));
   /**
    * 1000 L per second divided by 3600 is one cubic metre per hour, so 3600 of these make one
    * Flow_M3PerSec.
    */
   public static final Unit<VolumetricFlowRate> Flow_M3PerHour = addUnit("Flow-M3PerHour",
         Units.LITRE.multiply(1000.0).divide(Units.SECOND).divide(3600.0).asType(VolumetricFlowRate.class));
   public static final Unit<VolumetricFlowRate> MDX_MICROLITRE_PER_SECOND = addUnit("MDX-MICROLITRE_PER_SECOND",
         MetricPrefix.MICRO(Units.LITRE).divide(Units.SECOND).asType(VolumetricFlowRate.class));
   /**
    * 1000 L per minute, i.e. one cubic metre per minute.
    */
   public static final Unit<VolumetricFlowRate> MDX_METRE_CUBED_PER_MINUTE = addUnit("MDX-METRE_CUBED_PER_MINUTE",
         Units.LITRE.multiply(1000.0).divide(Units.MINUTE).asType(VolumetricFlowRate.class));
   public static final Unit<VolumetricFlowRate> MDX_MILLILITER_PER_MINUTE = addUnit("MDX-MILLILITER_PER_MINUTE",
         MetricPrefix.MILLI(Units.LITRE).divide(Units.MINUTE).asType(VolumetricFlowRate.class));
   public static final Unit<VolumetricFlowRate> Flow_l_min = addUnit("Flow-l_min", Units.LITRE.divide(Units.MINUTE).asType(VolumetricFlowRate.class));
   /**
    * Revolutions per minute divided by km/h, e.g. 2000 rpm at 50 km/h gives 40 of this unit.
    */
   public static final Unit<?> SpeedRatio_rpm_kph = addUnit("SpeedRatio-rpm_kph", USCustomary.REVOLUTION.divide(Units.MINUTE).divide(Units.KILOMETRE_PER_HOUR));
   public static final Unit<?> SpeedRatio_rpm_mph = addUnit("SpeedRatio-rpm_mph", USCustomary.REVOLUTION.divide(Units.MINUTE).divide(USCustomary.MILE_PER_HOUR));
   public static final Unit<Frequency> Frequency_Hz = addUnit("Frequency-Hz", Units.HERTZ);
   public static final Unit<Frequency> Frequency_kHz = addUnit("Frequency-kHz", MetricPrefix.KILO(Units.HERTZ));
   public static final Unit<Frequency> Frequency_MHz = addUnit("Frequency-MHz", MetricPrefix.MEGA(Units.HERTZ));
   public static final Unit<Frequency> Frequency_mHz = addUnit("Frequency-mHz", MetricPrefix.MILLI(Units.HERTZ));
   /**
    * Revolutions per minute cast to Frequency. AngularVelocity_per_min and AngularVelocity_rpm use
    * the same expression but are cast to AngularSpeed instead.
    */
   public static final Unit<Frequency> Frequency_rpm = addUnit("Frequency-rpm", USCustomary.REVOLUTION.divide(Units.MINUTE).asType(Frequency.class));
   public static final Unit<Frequency> Frequency_pctPerSec = addUnit("Frequency-pctPerSec", Units.PERCENT.divide(Units.SECOND).asType(Frequency.class));
   /**
    * Half a revolution. It is not registered under any ID and is the divisor of the per-stroke
    * units further down, so it must stay above them.
    */
   public static final Unit<Angle> STROKE = USCustomary.REVOLUTION.divide(2.0);
   public static final Unit<Angle> Angle_deg = addUnit("Angle-deg", USCustomary.DEGREE_ANGLE);
   /**
    * The same USCustomary.DEGREE_ANGLE object as Angle_deg, so getId on it returns whichever of
    * the two IDs the map iteration meets first.
    */
   public static final Unit<Angle> MDX_DegCrank = addUnit("MDX-DegCrank", USCustomary.DEGREE_ANGLE);
   public static final Unit<Angle> Angle_rad = addUnit("Angle-rad", Units.RADIAN);
   public static final Unit<SolidAngle> Solid_Angle_sr = addUnit("Solid-Angle-sr", Units.STERADIAN);
   public static final Unit<AngularSpeed> AngularVelocity_rad_s = addUnit("AngularVelocity-rad_s",
         Units.RADIAN.divide(Units.SECOND).asType(AngularSpeed.class));
   public static final Unit<AngularSpeed> AngularVelocity_per_min = addUnit("AngularVelocity-per_min",
         USCustomary.REVOLUTION.divide(Units.MINUTE).asType(AngularSpeed.class));
   public static final Unit<AngularSpeed> AngularVelocity_deg_s = addUnit("AngularVelocity-deg_s",
         USCustomary.DEGREE_ANGLE.divide(Units.SECOND).asType(AngularSpeed.class));
   public static final Unit<Time> Time_h = addUnit("Time-h", Units.HOUR);
   public static final Unit<Time> Time_s = addUnit("Time-s", Units.SECOND);
   public static final Unit<Time> Time_ms = addUnit("Time-ms", MetricPrefix.MILLI(Units.SECOND));
   public static final Unit<Time> Time_min = addUnit("Time-min", Units.MINUTE);
   public static final Unit<Time> Time_d = addUnit("Time-d", Units.DAY);
   public static final Unit<Time> Time_y = addUnit("Time-y", Units.YEAR);
   public static final Unit<Time> MDX_microseconds = addUnit("MDX-microseconds", MetricPrefix.MICRO(Units.SECOND));
   public static final Unit<Time> MDX_milisecond = addUnit("MDX-milisecond", MetricPrefix.MILLI(Units.SECOND));
   /**
    * 2,551,442.8 s, which is about 29.53 days.
    */
   public static final Unit<Time> MDX_Month = addUnit("MDX-Month", Units.SECOND.multiply(2551442.8));
   public static final Unit<Acceleration> Acceleration_m_s_squared = addUnit("Acceleration-m_s_squared", Units.METRE_PER_SQUARE_SECOND);
   /**
    * Kilometre divided by hour squared: 1 km/h² = 1000 m / 12,960,000 s², about 7.72e-5 m/s².
    */
   public static final Unit<Acceleration> Acceleration_km_hr_squared = addUnit("Acceleration-km_hr_squared",
         MetricPrefix.KILO(Units.METRE).divide(Units.HOUR.multiply(Units.HOUR)).asType(Acceleration.class));
   public static final Unit<Power> Power_W = addUnit("Power-W", Units.WATT);
   public static final Unit<Power> Power_kW = addUnit("Power-kW", MetricPrefix.KILO(Units.WATT));
   public static final Unit<Power> Power_mW = addUnit("Power-mW", MetricPrefix.MILLI(Units.WATT));
   public static final Unit<AngularSpeed> AngularVelocity_rpm = addUnit("AngularVelocity-rpm",
         USCustomary.REVOLUTION.divide(Units.MINUTE).asType(AngularSpeed.class));
   public static final Unit<AngularAcceleration> AngularAccel_rpm_s = addUnit("AngularAccel-rpm_s",
         USCustomary.REVOLUTION.divide(Units.MINUTE).divide(Units.SECOND).asType(AngularAcceleration.class));
   public static final Unit<AngularSpeed> MDX_DEGREE_PER_SECOND = addUnit("MDX-DEGREE_PER_SECOND", USCustomary.DEGREE_ANGLE.divide(Units.SECOND).asType(AngularSpeed.class));
   public static final Unit<Force> Force_N = addUnit("Force-N", Units.NEWTON);
   public static final Unit<AmountOfSubstance> Substance_mol = addUnit("Substance-mol", Units.MOLE);
   /**
    * BIT is a base unit created in this class and is not itself registered. All information units
    * below are multiples of it.
    */
   public static final Unit<InformationRate> MDX_BIT_PER_SECOND = addUnit("MDX-BIT_PER_SECOND", BIT.divide(Units.SECOND).asType(InformationRate.class));
   /**
    * Scaled by 1024, not 1000, so one unit here is 1024 bit/s.
    */
   public static final Unit<InformationRate> MDX_KILOBIT_PER_SECOND = addUnit("MDX-KILOBIT_PER_SECOND",
         BIT.multiply(1024.0).divide(Units.SECOND).asType(InformationRate.class));
   /**
    * Registers the MDX_BIT_PER_SECOND object itself under a second ID.
    */
   public static final Unit<InformationRate> MDX_Baud = addUnit("MDX-Baud", UnitSpecSystem.MDX_BIT_PER_SECOND);
   public static final Unit<Information> MDX_Byte = addUnit("MDX-Byte", BIT.multiply(8.0));
   /**
    * 8 × 1024 = 8192 bits per unit.
    */
   public static final Unit<Information> MDX_kByte = addUnit("MDX-kByte", BIT.multiply(8.0).multiply(1024.0));
   public static final Unit<Energy> MDX_mJ = addUnit("MDX-mJ", MetricPrefix.MILLI(Units.JOULE));
   public static final Unit<Energy> Energy_J = addUnit("Energy-J", Units.JOULE);
   public static final Unit<Energy> Energy_kJ = addUnit("Energy-kJ", MetricPrefix.KILO(Units.JOULE));
   public static final Unit<Energy> Energy_MJ = addUnit("Energy-MJ", MetricPrefix.MEGA(Units.JOULE));
   /**
    * 1 Wh = 3600 J. The prefixed forms below scale this: kWh = 3.6e6 J, MWh = 3.6e9 J, GWh =
    * 3.6e12 J.
    */
   public static final Unit<Energy> Energy_Wh = addUnit("Energy-Wh", UnitSpecSystem.Energy_J.multiply(3600.0));
   public static final Unit<Energy> Energy_kWh = addUnit("Energy-kWh", MetricPrefix.KILO(UnitSpecSystem.Energy_J.multiply(3600.0)));
   public static final Unit<Energy> Energy_MWh = addUnit("Energy-MWh", MetricPrefix.MEGA(UnitSpecSystem.Energy_J.multiply(3600.0)));
   public static final Unit<Energy> Energy_GWh = addUnit("Energy-GWh", MetricPrefix.GIGA(UnitSpecSystem.Energy_J.multiply(3600.0)));
   /**
    * One kWh per 100 km is 3.6e6 J over 1e5 m, i.e. 36 J per metre. It reads Energy_kWh and
    * Length_km, which must come first.
    */
   public static final Unit<?> Economy_kWh_100km = addUnit("Economy-kWh_100km", UnitSpecSystem.Energy_kWh.divide(UnitSpecSystem.Length_km.multiply(100.0)));
   /**
    * 1 Ah = 3600 C.
    */
   public static final Unit<ElectricCharge> Charge_Ah = addUnit("Charge-Ah", Units.COULOMB.multiply(3600.0));
   public static final Unit<ElectricCharge> Charge_C = addUnit("Charge-C", Units.COULOMB);
   public static final Unit<ElectricCapacitance> Capacitance_nF = addUnit("Capacitance-nF", MetricPrefix.NANO(Units.FARAD));
   public static final Unit<ElectricCapacitance> Capacitance_uF = addUnit("Capacitance-uF", MetricPrefix.MICRO(Units.FARAD));
   public static final Unit<ElectricCapacitance> Capacitance_pF = addUnit("Capacitance-pF", MetricPrefix.PICO(Units.FARAD));
   public static final Unit<ElectricCapacitance> Capacitance_F = addUnit("Capacitance-F", Units.FARAD);
   public static final Unit<ElectricInductance> Inductance_H = addUnit("Inductance-H", Units.HENRY);
   public static final Unit<ElectricInductance> Inductance_uH = addUnit("Inductance-uH", MetricPrefix.MICRO(Units.HENRY));
   public static final Unit<ElectricInductance> Inductance_mH = addUnit("Inductance-mH", MetricPrefix.MILLI(Units.HENRY));
   public static final Unit<ElectricCurrent> Current_mA = addUnit("Current-mA", MetricPrefix.MILLI(Units.AMPERE));
   public static final Unit<ElectricCurrent> Current_A = addUnit("Current-A", Units.AMPERE);
   public static final Unit<ElectricCurrent> Current_uA = addUnit("Current-uA", MetricPrefix.MICRO(Units.AMPERE));
   /**
    * "Current-ua" and "Current-uA" are distinct keys because lookup is case-sensitive. Both hold
    * the same kind of microampere unit.
    */
   public static final Unit<ElectricCurrent> Current_ua = addUnit("Current-ua", MetricPrefix.MICRO(Units.AMPERE));
   public static final Unit<ElectricPotential> Voltage_V = addUnit("Voltage-V", Units.VOLT);
   public static final Unit<ElectricPotential> Voltage_mV = addUnit("Voltage-mV", MetricPrefix.MILLI(Units.VOLT));
   public static final Unit<ElectricPotential> Voltage_kV = addUnit("Voltage-kV", MetricPrefix.KILO(Units.VOLT));
   public static final Unit<ElectricResistance> Resistance_R = addUnit("Resistance-R", Units.OHM);
   public static final Unit<ElectricResistance> Resistance_mR = addUnit("Resistance-mR", MetricPrefix.MILLI(Units.OHM));
   public static final Unit<ElectricResistance> Resistance_kR = addUnit("Resistance-kR", MetricPrefix.KILO(Units.OHM));
   public static final Unit<ElectricResistance> Resistance_MR = addUnit("Resistance-MR", MetricPrefix.MEGA(Units.OHM));
   public static final Unit<MagneticFlux> MagneticFlux_weber = addUnit("magneticFlux-weber", Units.WEBER);
   public static final Unit<MagneticFluxDensity> MagneticFluxDensity_T = addUnit("magneticFluxDensity-T", Units.TESLA);
   public static final Unit<LuminousIntensity> Luminosity_cd = addUnit("Luminosity-cd", Units.CANDELA);
   public static final Unit<LuminousFlux> Luminous_flux_lumen = addUnit("luminous-flux-lumen", Units.LUMEN);
   public static final Unit<Illuminance> luminous_emittance_lux = addUnit("luminous-emittance-lux", Units.LUX);
   /**
    * Dimensionless_pct and every MDX_PERCENT_* field hold the one Units.PERCENT object, so getId
    * on it may return any of these IDs.
    */
   public static final Unit<Dimensionless> Dimensionless_pct = addUnit("Dimensionless-pct", Units.PERCENT);
   public static final Unit<Dimensionless> MDX_PERCENT_CLOSED = addUnit("MDX-PERCENT_CLOSED", Units.PERCENT);
   public static final Unit<Dimensionless> MDX_PERCENT_DUTY_CYCLE = addUnit("MDX-PERCENT_DUTY_CYCLE", Units.PERCENT);
   public static final Unit<Dimensionless> MDX_PERCENT_FULL_ON = addUnit("MDX-PERCENT_FULL_ON", Units.PERCENT);
   public static final Unit<Dimensionless> MDX_PERCENT_MAX_CURRENT = addUnit("MDX-PERCENT_MAX_CURRENT", Units.PERCENT);
   public static final Unit<Dimensionless> MDX_PERCENT_MAX_LOAD = addUnit("MDX-PERCENT_MAX_LOAD", Units.PERCENT);
   public static final Unit<Dimensionless> MDX_PERCENT_OPEN = addUnit("MDX-PERCENT_OPEN", Units.PERCENT);
   public static final Unit<Dimensionless> MDX_PERCENT_RAD = addUnit("MDX-PERCENT_RAD", Units.PERCENT);
   /**
    * The one-argument addUnit gives each of these IDs a fresh empty product unit with no dimension
    * or scale, so the value only tags a quantity with its ID.
    */
   public static final Unit<Dimensionless> Dimensionless_dB = addUnit("Dimensionless-dB");
   public static final Unit<Dimensionless> Dimensionless_dBmicroV = addUnit("Dimensionless-dBmicroV");
   public static final Unit<Dimensionless> Dimensionless_dBA = addUnit("Dimensionless-dBA");
   public static final Unit<Dimensionless> Dimensionless_ppm = addUnit("Dimensionless-ppm");
   public static final Unit<Dimensionless> Dimensionless_pu = addUnit("Dimensionless-pu");
   public static final Unit<Dimensionless> Dimensionless_hex = addUnit("Dimensionless-hex");
   public static final Unit<Dimensionless> Dimensionless_long = addUnit("Dimensionless-long");
   public static final Unit<Dimensionless> Dimensionless_int = addUnit("Dimensionless-int");
   public static final Unit<Dimensionless> Dimensionless_bin = addUnit("Dimensionless-bin");
   public static final Unit<Dimensionless> Dimensionless_noUnits = addUnit("Dimensionless-noUnits");
   public static final Unit<Dimensionless> Strings_STRING = addUnit("Strings-STRING");
   public static final Unit<Dimensionless> Strings_Error = addUnit("Strings-Error");
   public static final Unit<Dimensionless> A2D_COUNT = addUnit("A2D_COUNT");
   public static final Unit<Dimensionless> MDX_Count = addUnit("MDX-Count");
   public static final Unit<Dimensionless> MDX_Counts = addUnit("MDX-Counts");
   public static final Unit<Dimensionless> MDX_DTCS = addUnit("MDX-DTCS");
   public static final Unit<Dimensionless> MDX_Modules = addUnit("MDX-Modules");
   public static final Unit<Dimensionless> MDX_PICode = addUnit("MDX-PICode");
   public static final Unit<Dimensionless> MDX_pixels = addUnit("MDX-pixels");
   public static final Unit<Dimensionless> MDX_position = addUnit("MDX-position");
   public static final Unit<Dimensionless> MDX_PTYCode = addUnit("MDX-PTYCode");
   public static final Unit<Dimensionless> MDX_step = addUnit("MDX-step");
   /**
    * Registered as "Lambda", not with an "MDX-" prefix. Likewise MDX_A is "A" and MDX_V_DOT_MS is
    * "V-Ms".
    */
   public static final Unit<Dimensionless> MDX_LAMBDA = addUnit("Lambda");
   /**
    * Hectopascal per cubic metre per hour, using 1000 L for the cubic metre.
    */
   public static final Unit<?> MDX_HECTOPASCAL_PER_METRE_CUBED_PER_HOUR = addUnit("MDX-HECTOPASCAL_PER_METRE_CUBED_PER_HOUR",
         MetricPrefix.HECTO(Units.PASCAL).divide(Units.LITRE.multiply(1000.0)).divide(Units.HOUR));
   public static final Unit<?> MDX_GRAM_PER_LITRE = addUnit("MDX-GRAM_PER_LITRE", Units.GRAM.divide(Units.LITRE));
   /**
    * Divides by Volume_m_cubed, so that field must be initialized above this one.
    */
   public static final Unit<?> MDX_MILLIGRAM_PER_METRE_CUBED = addUnit("MDX-MILLIGRAM_PER_METRE_CUBED",
         MetricPrefix.MILLI(Units.GRAM).divide(UnitSpecSystem.Volume_m_cubed));
   public static final Unit<?> Density_kg_m_cubed = addUnit("Density-kg_m_cubed", Units.KILOGRAM.divide(UnitSpecSystem.Volume_m_cubed));
   /**
    * Milligrams per STROKE, i.e. per half revolution. With 2 strokes per revolution, 1 mg/stroke
    * is 2 mg per revolution.
    */
   public static final Unit<?> MDX_MILLIGRAM_PER_STROKE = addUnit("MDX-MILLIGRAM_PER_STROKE", MetricPrefix.MILLI(Units.GRAM).divide(UnitSpecSystem.STROKE));
   public static final Unit<?> MDX_MILLIMETRE_CUBED_PER_STROKE = addUnit("MDX-MILLIMETRE_CUBED_PER_STROKE",
         UnitSpecSystem.Volume_mm_cubed.divide(UnitSpecSystem.STROKE));
   public static final Unit<?> MDX_MILLIVOLT_PER_MILLISECOND = addUnit("MDX-MILLIVOLT_PER_MILLISECOND",
         MetricPrefix.MILLI(Units.VOLT).divide(MetricPrefix.MILLI(Units.SECOND)));
   public static final Unit<?> MDX_MILLIVOLT_PER_SECOND = addUnit("MDX-MILLIVOLT_PER_SECOND", MetricPrefix.MILLI(Units.VOLT).divide(Units.SECOND));
   public static final Unit<?> MDX_PASCAL_PER_SECOND = addUnit("MDX-PASCAL_PER_SECOND", Units.PASCAL.divide(Units.SECOND));
   /**
    * The reciprocal of 10,240 bits (10 × 1024), built from ONE.
    */
   public static final Unit<?> MDX_PER_10K_BIT = addUnit("MDX-PER_10K_BIT", UnitSpecSystem.ONE.divide(BIT.multiply(10240.0)));
   public static final Unit<?> MDX_REV_PER_MILE = addUnit("MDX-REV_PER_MILE", USCustomary.REVOLUTION.divide(USCustomary.MILE));
   public static final Unit<?> AngularMomentum_Nms = addUnit("AngularMomentum-Nms", UnitSpecSystem.Torque_Nm.multiply(Units.SECOND));
   public static final Unit<?> MomentOfInertia_Nms_squared = addUnit("MomentOfInertia-Nms_squared",
         UnitSpecSystem.AngularMomentum_Nms.multiply(UnitSpecSystem.AngularMomentum_Nms));
   /**
    * One per metre. Curvature_per_km on the next line is one per kilometre, a thousandth of this.
    */
   public static final Unit<?> Curvature_per_m = addUnit("Curvature-per_m", UnitSpecSystem.ONE.divide(Units.METRE));
   public static final Unit<?> Curvature_per_km = addUnit("Curvature-per_km", UnitSpecSystem.ONE.divide(UnitSpecSystem.Length_km));
   public static final Unit<?> ThrashingPerformance_ha_h = addUnit("ThrashingPerformance-ha_h", USCustomary.HECTARE.divide(Units.HOUR));
   public static final Unit<?> FieldStrength_V_m = addUnit("FieldStrength-V_m", Units.VOLT.divide(Units.METRE));
   /**
    * Made by the dimensionless overload, so the unit is dimensionless even though the field is
    * declared Unit<?>.
    */
   public static final Unit<?> MDX_Cn = addUnit("MDX-Cn");
   public static final Unit<?> MDX_time = addUnit("MDX-time");
   public static final Unit<?> MDX_TimeQuanta = addUnit("MDX-TimeQuanta");
   public static final Unit<?> MDX_A = addUnit("A");
   public static final Unit<?> MDX_V_DOT_MS = addUnit("V-Ms");

   /**
    * Private, so INSTANCE is the only object of this class; all registration goes through the
    * static addUnit.
    */
   private UnitSpecSystem() {
      super();
   }

   @Override
   public String getName() {
      // The fixed name, independent of which units are registered.
      return UnitSpecSystem.SYSTEM_NAME;
   }

   public final static Unit<?> getUnit(final String id) {
      // Returns null for an ID that was never registered. A null id also yields null, since
      // HashMap accepts null keys.
      return INSTANCE.unitsById.get(id);
   }

   /**
    * Scans every entry in turn and compares with equals. When several IDs hold equal units, the ID
    * returned is whichever entry the HashMap iterates to first, which is not tied to declaration
    * order. Returns null for a null unit or one with no match.
    */
   public static String getId(final Unit unit) {
      if (unit != null) {
         for (final Map.Entry<String,Unit<?>> entry : INSTANCE.unitsById.entrySet()) {
            if (unit.equals(entry.getValue())) {
               return entry.getKey();
            }
         }
      }
      return null;
   }

   public final static Collection<String> getIds() {
      // A read-only view of the key set in HashMap iteration order. Attempts to modify it throw
      // UnsupportedOperationException.
      return Collections.unmodifiableCollection(INSTANCE.unitsById.keySet());
   }

   private static final Unit<Dimensionless> addUnit(final String id) {
      // Each call builds a new empty ProductUnit, the same form as ONE.
      return addUnit(id, new ProductUnit<>());
   }

   /**
    * Returns the very unit it was given, typed as U, so each field keeps its declared quantity
    * type.
    */
   private static final <U extends Unit<?>> U addUnit(final String id,
         final U unit) {
      // The check runs before any write, so a rejected ID leaves both collections unchanged.
      // Because this runs during static initialization, the exception fails class initialization,
      // and later uses of the class get NoClassDefFoundError.
      if (INSTANCE.unitsById.containsKey(id)) {
         throw new RuntimeException(UnitSpecSystem.SYSTEM_NAME + " already contains unit with ID=" + id);
      }
      // Registers the unit in the inherited units collection as well as the ID map, so the unit is
      // visible both through the SystemOfUnits view and by ID.
      INSTANCE.units.add(unit);
      INSTANCE.unitsById.put(id, unit);
      return unit;
   }

   public static UnitSpec getUnitSpecDB() {
      // Always the one UnitSpecImpl created with INSTANCE.
      return INSTANCE.unitSpec;
   }

}

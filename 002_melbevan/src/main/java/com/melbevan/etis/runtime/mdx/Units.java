/*
 * Defines a fixed catalogue of measurement units, each carrying an integer code, a name string and
 * a display literal, and offers three lookups that turn stored codes or text back into a constant.
 * Integer codes resolve through a switch over parallel int constants. Text resolves by a linear
 * scan of a private array, and that same array backs the public read-only VALUES list. Because
 * toString returns the literal, lookup by literal and any string rendering of a unit use the same
 * form. Each of the three lookups returns null rather than throwing when nothing matches, so
 * callers must check the result.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each constant takes (value, name, literal): value is the integer code, name is a second
 * identifier that is sometimes the upper-case constant name and sometimes a short form, and
 * literal is the text shown to users. For example, PERCENT_CLOSED has name "PERCENT_CLOSED" and
 * literal "% Closed", while AMP has "Amp" for both.
 */
public enum Units
{
   /**
    * Codes run from 0 to 139 in declaration order, so for these constants getValue() equals
    * ordinal(). A unit added at the end should take the next code. It also needs a matching int
    * constant below, a case in get(int) and an entry in VALUES_ARRAY; without the case get(int)
    * returns null for it, and without the array entry get(String) and getByName return null for
    * it.
    */
   PERCENT(0, "PERCENT", "%"), PERCENT_CLOSED(1, "PERCENT_CLOSED", "% Closed"),
   PERCENT_DUTY_CYCLE(2, "PERCENT_DUTY_CYCLE", "% Duty Cycle"),
   PERCENT_FULL_ON(3, "PERCENT_FULL_ON", "% Full On"),
   PERCENT_MAX_CURRENT(4, "PERCENT_MAX_CURRENT", "% max current"),
   PERCENT_MAX_LOAD(5, "PERCENT_MAX_LOAD", "% max load"),
   PERCENT_OPEN(6, "PERCENT_OPEN", "% Open"),
   PERCENT_RAD(7, "PERCENT_RAD", "% rad"),
   A2D_COUNT(8, "A2D_COUNT", "A/D Count"), AMP_HOUR(9, "AMP_HOUR", "Ah"),
   AMP(10, "Amp", "Amp"), BAR(11, "Bar", "Bar"), BAUD(12, "Baud", "Baud"),
   BIT_PER_SECOND(13, "BIT_PER_SECOND", "Bit/s"), BYTE(14, "Byte", "Byte"),
   CM(15, "cm", "cm"),
   CENTIMETRES_CUBED(16, "CENTIMETRES_CUBED", "cm^3"), CN(17, "Cn", "Cn"),
   COUNT(18, "Count", "Count"), COUNTS(19, "Counts", "Counts"), DAY(20, "Day", "Day"),
   DB(21, "dB", "dB"), DBU_V(22, "dBuV", "dBuV"), DEG(23, "Deg", "Deg"),
   DEG_C(24, "DegC", "Deg C"), DEG_CRANK(25, "DegCrank", "Deg Crank"),
   DEG_F(26, "DegF", "Deg F"), DEGREE_PER_SECOND(27, "DEGREE_PER_SECOND", "Deg/s"),
   DTCS(28, "DTCS", "DTC(s)"), GRAM(29, "GRAM", "g"), GRAM_PER_LITRE(30, "GRAM_PER_LITRE", "g/l"),
   GRAM_PER_REV(31, "GRAM_PER_REV", "g/Rev"),
   GRAM_PER_SECOND(32, "GRAM_PER_SECOND", "g/s"), H(33, "h", "h"),
   HEX(34, "Hex", "Hex"), HG(35, "Hg", "Hg"), HPA(36, "hPa", "hPa"),
   HECTOPASCAL_PER_METRE_CUBED_PER_HOUR(37,
         "HECTOPASCAL_PER_METRE_CUBED_PER_HOUR", "hPa/m^3/h"),
   HR(38, "Hr", "Hr"), HZ(39, "Hz", "Hz"), KELVIN(40, "KELVIN", "K"),
   KILOBIT_PER_SECOND(41, "KILOBIT_PER_SECOND", "kbit/s"),
   KBYTE(42, "kByte", "kByte"), KG(43, "Kg", "Kg"),
   KILOGRAM_PER_HOUR(44, "KILOGRAM_PER_HOUR", "kg/h"), KHZ(45, "kHz", "kHz"),
   KM(46, "km", "km"), KPA(47, "kPa", "kPa"), KPH(48, "Kph", "Kph"), KW(49, "kW", "kW"),
   LITRE(50, "LITRE", "l"), LITRE_PER_HOUR(51, "LITRE_PER_HOUR", "l/h"),
   LITRE_PER_SECOND(52, "LITRE_PER_SECOND", "l/s"),
   POUND_PER_MINUTE(53, "POUND_PER_MINUTE", "lbm/min"),
   LITRE_PER_HUNDRED_KM(54, "LITRE_PER_HUNDRED_KM", "Liters/100 km"),
   METRE(55, "METRE", "m"), METRE_PER_SECOND(56, "METRE_PER_SECOND", "m/s"),
   METRE_PER_SECOND_PER_SECOND(57, "METRE_PER_SECOND_PER_SECOND", "m/s^2"),
   METRE_CUBED_PER_MINUTE(58, "METRE_CUBED_PER_MINUTE", "m^3/min"),
   METRE_CUBED_PER_SECOND(59, "METRE_CUBED_PER_SECOND", "m^3/s"),
   MA(60, "mA", "mA"), MBAR(61, "mBar", "mBar"), MG(62, "mg", "mg"),
   MILLIGRAM_PER_METRE_CUBED(63, "MILLIGRAM_PER_METRE_CUBED", "mg/m^3"),
   MILLIGRAM_PER_REV(64, "MILLIGRAM_PER_REV", "mg/rev"),
   MILLIGRAM_PER_SECOND(65, "MILLIGRAM_PER_SECOND", "mg/s"),
   MILLIGRAM_PER_STROKE(66, "MILLIGRAM_PER_STROKE", "mg/stroke"),
   MHZ(67, "MHz", "MHz"), MILE(68, "MILE", "mi"),
   MICROAMPS(69, "microamps", "microamps"),
   MICROLITRE_PER_SECOND(70, "MICROLITRE_PER_SECOND", "Microlitres/s"),
   MICROSECONDS(71, "microseconds", "microseconds"), MIN(72, "min", "min"),
   MILISECOND(73, "milisecond", "milisecond"), MJ(74, "mJ", "mJ"),
   MILLILITRES(75, "MILLILITRES", "ml"),
   MILLILITER_PER_MINUTE(76, "MILLILITER_PER_MINUTE", "ml/min"), MM(77, "mm", "mm"),
   MILLIMETRE_CUBED(78, "MILLIMETRE_CUBED", "mm^3"),
   MILLIMETRE_CUBED_PER_STROKE(79, "MILLIMETRE_CUBED_PER_STROKE", "mm^3/stroke"),
   MODULES(80, "Modules", "Modules"), MOHM(81, "mOhm", "mOhm"), MONTH(82, "Month", "Month"),
   MPA(83, "MPa", "MPa"), MPH(84, "Mph", "Mph"), MS(85, "ms", "ms"), MV(86, "mV", "mV"),
   MILLIVOLT_PER_MILLISECOND(87, "MILLIVOLT_PER_MILLISECOND", "mV/ms"),
   MILLIVOLT_PER_SECOND(88, "MILLIVOLT_PER_SECOND", "mV/s"), N(89, "N", "N"),
   NM(90, "Nm", "Nm"), OHM(91, "Ohm", "Ohm"), PA(92, "Pa", "Pa"),
   PASCAL_PER_SECOND(93, "PASCAL_PER_SECOND", "Pa/s"),
   PER_10K_BIT(94, "PER_10K_BIT", "per 10,000 bits"),
   PI_CODE(95, "PICode", "PI Code"), PIXELS(96, "pixels", "pixels"),
   POSITION(97, "position", "position"), PPM(98, "ppm", "ppm"), PSI(99, "Psi", "Psi"),
   PTY_CODE(100, "PTYCode", "PTY Code"), REV_PER_MILE(101, "REV_PER_MILE", "rev/mile"),
   RPM(102, "Rpm", "Rpm"),
   RPM_PER_KILOMETRE_PER_HOUR(103, "RPM_PER_KILOMETRE_PER_HOUR", "Rpm/Kph"),
   S(104, "s", "s"), STEP(105, "step", "step"), TIME(106, "time", "time"),
   TIME_QUANTA(107, "TimeQuanta", "Time Quanta"),
   /**
    * UNDEFINED is an ordinary unit with code 108; the lookups never fall back to it and return
    * null instead when nothing matches.
    */
   UNDEFINED(108, "UNDEFINED", "Undefined / Not Used"), V(109, "V", "V"), W(110, "W", "W"),
   RAW_VALUE(111, "RawValue", "Raw Value"), QUART(112, "QUART", "Qts"),
   POUND_PER_SECOND(113, "POUND_PER_SECOND", "lb/s"), OUNCE(114, "OUNCE", "oz"),
   OUNCE_PER_REV(115, "OUNCE_PER_REV", "oz/rev"), A(116, "a", "a"),
   ONE_PER_MIN_PER_SECOND(117, "1/min/s", "1/min/s"), DB_A(118, "dB(A)", "dB(A)"),
   KILOGRAM_PER_HUNDRED_KM(119, "kg/ 100 km", "kg/ 100 km"), KWH(120, "kWh", "kWh"),
   KWH_PER_HUNDRED_KM(121, "kWh/ 100 km", "kWh/ 100 km"),
   LAMBDA(122, "lambda", "lambda"), LITRE_PER_MINUTE(123, "l/m", "l/m"), LX(124, "lx", "lx"),
   METRE_CUBED_PER_HOUR(125, "m^3/h", "m^3/h"),
   MILLIMETRE_PER_SECOND(126, "mm/s", "mm/s"),
   /**
    * The name and literal of VMS both carry an escaped character in the middle, so get(String) and
    * getByName match it only when the caller supplies that exact character.
    */
   RAD_PER_SECOND(127, "rad/s", "rad/s"), VMS(128, "V\ufffdms", "V\ufffdms"), WS(129, "Ws", "Ws"),
   WH(130, "Wh", "Wh"), MICROLITRES(131, "MICROLITRES", "ul"),
   GRAM_PER_MINUTE(132, "GRAM_PER_MINUTE", "g/min"),
   GRAM_PER_HOUR(133, "GRAM_PER_HOUR", "g/h"),
   MILLIMETRES_PER_DEGC(134, "MILLIMETRES_PER_DEGC", "mm/Deg C"),
   MICROAMP(135, "MICROAMP", "uA"), MEGAWATT_HOUR(136, "MEGAWATT_HOUR", "MWh"),
   GIGAWATT_HOUR(137, "GIGAWATT_HOUR", "GWh"),
   KILOMETRES_PER_HOUR_SQUARED(138, "KILOMETRES_PER_HOUR_SQUARED", "km/Hr^2"),
   YEAR(139, "Year", "Year");

   /**
    * These int constants repeat each enum code as a compile-time constant, because Java case
    * labels must be constant expressions and get(int) therefore cannot switch on getValue(). Each
    * must equal the code given to its enum constant, as KELVIN_VALUE 40 matches KELVIN(40, ...).
    * If they drifted apart, get(int) would return a different unit from the one whose getValue()
    * produced the number.
    */
   public static final int PERCENT_VALUE = 0;

   public static final int PERCENT_CLOSED_VALUE = 1;

   public static final int PERCENT_DUTY_CYCLE_VALUE = 2;

   public static final int PERCENT_FULL_ON_VALUE = 3;

   public static final int PERCENT_MAX_CURRENT_VALUE = 4;

   public static final int PERCENT_MAX_LOAD_VALUE = 5;

   public static final int PERCENT_OPEN_VALUE = 6;

   public static final int PERCENT_RAD_VALUE = 7;

   public static final int A2D_COUNT_VALUE = 8;

   public static final int AMP_HOUR_VALUE = 9;

   public static final int AMP_VALUE = 10;

   public static final int BAR_VALUE = 11;

   public static final int BAUD_VALUE = 12;

   public static final int BIT_PER_SECOND_VALUE = 13;

   public static final int BYTE_VALUE = 14;

   public static final int CM_VALUE = 15;

   public static final int CENTIMETRES_CUBED_VALUE = 16;

   public static final int CN_VALUE = 17;

   public static final int COUNT_VALUE = 18;

   public static final int COUNTS_VALUE = 19;

   public static final int DAY_VALUE = 20;

   public static final int DB_VALUE = 21;

   public static final int DBU_V_VALUE = 22;

   public static final int DEG_VALUE = 23;

   public static final int DEG_C_VALUE = 24;

   public static final int DEG_CRANK_VALUE = 25;

   public static final int DEG_F_VALUE = 26;

   public static final int DEGREE_PER_SECOND_VALUE = 27;

   public static final int DTCS_VALUE = 28;

   public static final int GRAM_VALUE = 29;

   public static final int GRAM_PER_LITRE_VALUE = 30;

   public static final int GRAM_PER_REV_VALUE = 31;

   public static final int GRAM_PER_SECOND_VALUE = 32;

   public static final int H_VALUE = 33;

   public static final int HEX_VALUE = 34;

   public static final int HG_VALUE = 35;

   public static final int HPA_VALUE = 36;

   public static final int HECTOPASCAL_PER_METRE_CUBED_PER_HOUR_VALUE = 37;

   public static final int HR_VALUE = 38;

   public static final int HZ_VALUE = 39;

   public static final int KELVIN_VALUE = 40;

   public static final int KILOBIT_PER_SECOND_VALUE = 41;

   public static final int KBYTE_VALUE = 42;

   public static final int KG_VALUE = 43;

   public static final int KILOGRAM_PER_HOUR_VALUE = 44;

   public static final int KHZ_VALUE = 45;

   public static final int KM_VALUE = 46;

   public static final int KPA_VALUE = 47;

   public static final int KPH_VALUE = 48;

   public static final int KW_VALUE = 49;

   public static final int LITRE_VALUE = 50;

   public static final int LITRE_PER_HOUR_VALUE = 51;

   public static final int LITRE_PER_SECOND_VALUE = 52;

   public static final int POUND_PER_MINUTE_VALUE = 53;

   public static final int LITRE_PER_HUNDRED_KM_VALUE = 54;

   public static final int METRE_VALUE = 55;

   public static final int METRE_PER_SECOND_VALUE = 56;

   public static final int METRE_PER_SECOND_PER_SECOND_VALUE = 57;

   public static final int METRE_CUBED_PER_MINUTE_VALUE = 58;

   public static final int METRE_CUBED_PER_SECOND_VALUE = 59;

   public static final int MA_VALUE = 60;

   public static final int MBAR_VALUE = 61;

   public static final int MG_VALUE = 62;

   public static final int MILLIGRAM_PER_METRE_CUBED_VALUE = 63;

   public static final int MILLIGRAM_PER_REV_VALUE = 64;

   public static final int MILLIGRAM_PER_SECOND_VALUE = 65;

   public static final int MILLIGRAM_PER_STROKE_VALUE = 66;

   public static final int MHZ_VALUE = 67;

   public static final int MILE_VALUE = 68;

   public static final int MICROAMPS_VALUE = 69;

   public static final int MICROLITRE_PER_SECOND_VALUE = 70;

   public static final int MICROSECONDS_VALUE = 71;

   public static final int MIN_VALUE = 72;

   public static final int MILISECOND_VALUE = 73;

   public static final int MJ_VALUE = 74;

   public static final int MILLILITRES_VALUE = 75;

   public static final int MILLILITER_PER_MINUTE_VALUE = 76;

   public static final int MM_VALUE = 77;

   public static final int MILLIMETRE_CUBED_VALUE = 78;

   public static final int MILLIMETRE_CUBED_PER_STROKE_VALUE = 79;

   public static final int MODULES_VALUE = 80;

   public static final int MOHM_VALUE = 81;

   public static final int MONTH_VALUE = 82;

   public static final int MPA_VALUE = 83;

   public static final int MPH_VALUE = 84;

   public static final int MS_VALUE = 85;

   public static final int MV_VALUE = 86;

   public static final int MILLIVOLT_PER_MILLISECOND_VALUE = 87;

   public static final int MILLIVOLT_PER_SECOND_VALUE = 88;

   public static final int N_VALUE = 89;

   public static final int NM_VALUE = 90;

   public static final int OHM_VALUE = 91;

   public static final int PA_VALUE = 92;

   public static final int PASCAL_PER_SECOND_VALUE = 93;

   public static final int PER_10K_BIT_VALUE = 94;

   public static final int PI_CODE_VALUE = 95;

   public static final int PIXELS_VALUE = 96;

   public static final int POSITION_VALUE = 97;

   public static final int PPM_VALUE = 98;

   public static final int PSI_VALUE = 99;

   public static final int PTY_CODE_VALUE = 100;

   public static final int REV_PER_MILE_VALUE = 101;

   public static final int RPM_VALUE = 102;

   public static final int RPM_PER_KILOMETRE_PER_HOUR_VALUE = 103;

   public static final int S_VALUE = 104;

   public static final int STEP_VALUE = 105;

   public static final int TIME_VALUE = 106;

   public static final int TIME_QUANTA_VALUE = 107;

   public static final int UNDEFINED_VALUE = 108;

   public static final int V_VALUE = 109;

   public static final int W_VALUE = 110;

   public static final int RAW_VALUE_VALUE = 111;

   /**
    * This constant is named QUARTS_VALUE while the enum constant is QUART; get(int) pairs them in
    * its case for code 112.
    */
   public static final int QUARTS_VALUE = 112;

   public static final int POUND_PER_SECOND_VALUE = 113;

   public static final int OUNCE_VALUE = 114;

   public static final int OUNCE_PER_REV_VALUE = 115;

   public static final int A_VALUE = 116;

   public static final int ONE_PER_MIN_PER_SECOND_VALUE = 117;

   public static final int DB_A_VALUE = 118;

   public static final int KILOGRAM_PER_HUNDRED_KM_VALUE = 119;

   public static final int KWH_VALUE = 120;

   public static final int KWH_PER_HUNDRED_KM_VALUE = 121;

   public static final int LAMBDA_VALUE = 122;

   public static final int LITRE_PER_MINUTE_VALUE = 123;

   public static final int LX_VALUE = 124;

   public static final int METRE_CUBED_PER_HOUR_VALUE = 125;

   public static final int MILLIMETRE_PER_SECOND_VALUE = 126;

   public static final int RAD_PER_SECOND_VALUE = 127;

   public static final int VMS_VALUE = 128;

   public static final int WS_VALUE = 129;

   public static final int WH_VALUE = 130;

   public static final int MICROLITRES_VALUE = 131;

   public static final int GRAM_PER_MINUTE_VALUE = 132;

   public static final int GRAM_PER_HOUR_VALUE = 133;

   public static final int MILLIMETRES_PER_DEGC_VALUE = 134;

   public static final int MICROAMP_VALUE = 135;

   public static final int MEGAWATT_HOUR_VALUE = 136;

   public static final int GIGAWATT_HOUR_VALUE = 137;

   public static final int KILOMETRES_PER_HOUR_SQUARED_VALUE = 138;

   /**
    * YEAR_VALUE is the highest code, so get(int) has no case above 139 and returns null for any
    * larger number.
    */
   public static final int YEAR_VALUE = 139;

   /**
    * Holds the constants for the two string lookups and for VALUES, but its order differs from
    * declaration and code order. It matches the codes up to DTCS at index 28, then places
    * GIGAWATT_HOUR (code 137) at index 29, so VALUES.get(29) is GIGAWATT_HOUR while get(29) is
    * GRAM. Callers must not treat a position in VALUES as a code. The string scans also follow
    * this order, which decides which constant wins if two ever share a name or literal.
    */
   private static final Units[] VALUES_ARRAY = new Units[] { PERCENT, PERCENT_CLOSED, PERCENT_DUTY_CYCLE,
         PERCENT_FULL_ON, PERCENT_MAX_CURRENT, PERCENT_MAX_LOAD, PERCENT_OPEN, PERCENT_RAD, A2D_COUNT, AMP_HOUR, AMP,
         BAR, BAUD, BIT_PER_SECOND, BYTE, CM, CENTIMETRES_CUBED, CN, COUNT, COUNTS, DAY, DB, DBU_V, DEG, DEG_C,
         DEG_CRANK, DEG_F, DEGREE_PER_SECOND, DTCS, GIGAWATT_HOUR, GRAM, GRAM_PER_LITRE, GRAM_PER_REV, GRAM_PER_SECOND,
         GRAM_PER_MINUTE, GRAM_PER_HOUR, H, HEX, HG, HPA, HECTOPASCAL_PER_METRE_CUBED_PER_HOUR, HR, HZ, KELVIN,
         KILOBIT_PER_SECOND, KBYTE, KG, KILOGRAM_PER_HOUR, KILOMETRES_PER_HOUR_SQUARED, KHZ, KM, KPA, KPH, KW, LITRE,
         LITRE_PER_HOUR, LITRE_PER_SECOND, POUND_PER_MINUTE, LITRE_PER_HUNDRED_KM, MEGAWATT_HOUR, METRE,
         METRE_PER_SECOND, METRE_PER_SECOND_PER_SECOND, METRE_CUBED_PER_MINUTE, METRE_CUBED_PER_SECOND, MA, MBAR, MG,
         MILLIGRAM_PER_METRE_CUBED, MILLIGRAM_PER_REV, MILLIGRAM_PER_SECOND, MILLIGRAM_PER_STROKE, MHZ, MILE,
         MICROAMP, MICROAMPS, MICROLITRE_PER_SECOND, MICROSECONDS, MIN, MILISECOND, MJ, MILLILITRES, MICROLITRES,
         MILLILITER_PER_MINUTE, MM, MILLIMETRES_PER_DEGC, MILLIMETRE_CUBED, MILLIMETRE_CUBED_PER_STROKE, MODULES, MOHM,
         MONTH, MPA, MPH, MS, MV, MILLIVOLT_PER_MILLISECOND, MILLIVOLT_PER_SECOND, N, NM, OHM, PA, PASCAL_PER_SECOND,
         PER_10K_BIT, PI_CODE, PIXELS, POSITION, PPM, PSI, PTY_CODE, REV_PER_MILE, RPM, RPM_PER_KILOMETRE_PER_HOUR, S,
         STEP, TIME, TIME_QUANTA, UNDEFINED, V, W, RAW_VALUE, QUART, POUND_PER_SECOND, OUNCE, OUNCE_PER_REV, A,
         ONE_PER_MIN_PER_SECOND, DB_A, KILOGRAM_PER_HUNDRED_KM, KWH, KWH_PER_HUNDRED_KM, LAMBDA, LITRE_PER_MINUTE, LX,
         METRE_CUBED_PER_HOUR, MILLIMETRE_PER_SECOND, RAD_PER_SECOND, VMS, WS, WH, YEAR, };

   /**
    * Read-only view over VALUES_ARRAY. Arrays.asList wraps the array without copying, and the
    * unmodifiable wrapper rejects add, set and remove with UnsupportedOperationException. It must
    * stay declared after VALUES_ARRAY: static fields initialise in text order, so an earlier
    * declaration would read the array field while it is still null.
    */
   public final static List<Units> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

   /**
    * Finds a unit by its display literal, not by its name or Java constant name. It scans
    * VALUES_ARRAY in order and returns the first match, so "% Closed" gives PERCENT_CLOSED while
    * "PERCENT_CLOSED" gives null. Matching is exact and case-sensitive: "Deg C" finds DEG_C but
    * "deg c" finds nothing. Each call may compare against every array entry before giving up.
    */
   public static Units get(String literal)
   {
      for (int i = 0; i < VALUES_ARRAY.length; ++i)
      {
         Units result = VALUES_ARRAY[i];
         // Compares through toString(), which returns literal, so changing toString would change
         // what this method matches. A null argument never equals a literal and so falls through
         // to the null return.
         if (result.toString().equals(literal))
         {
            return result;
         }
      }
      // No literal matched; callers receive null rather than an exception and must check for it
      // before use.
      return null;
   }

   /**
    * Finds a unit by its name field, which is neither the literal nor always the Java constant
    * name. getByName("Amp") returns AMP but getByName("AMP") returns null, and getByName("Deg C")
    * returns null because DEG_C's name is "DegC". To look up by Java constant name use the
    * built-in valueOf, which throws IllegalArgumentException instead of returning null.
    */
   public static Units getByName(String name)
   {
      for (int i = 0; i < VALUES_ARRAY.length; ++i)
      {
         Units result = VALUES_ARRAY[i];
         // getName() reads the private name field, not Enum.name(), which gives the Java
         // identifier; the two differ for entries such as CM, whose name is "cm". A null argument
         // never matches here because String.equals(null) is false.
         if (result.getName().equals(name))
         {
            return result;
         }
      }
      // Reached when no name matches, including for a null argument; the caller gets null rather
      // than an exception.
      return null;
   }

   /**
    * Maps a stored integer code back to its unit in constant time through the switch, independent
    * of VALUES_ARRAY order. So get(29) gives GRAM even though GRAM sits at index 30 of VALUES. A
    * returned unit reports the same code, as get(112) returns QUART, whose getValue() is 112.
    */
   public static Units get(int value)
   {
      switch (value)
      {
         case PERCENT_VALUE:
            return PERCENT;
         case PERCENT_CLOSED_VALUE:
            return PERCENT_CLOSED;
         case PERCENT_DUTY_CYCLE_VALUE:
            return PERCENT_DUTY_CYCLE;
         case PERCENT_FULL_ON_VALUE:
            return PERCENT_FULL_ON;
         case PERCENT_MAX_CURRENT_VALUE:
            return PERCENT_MAX_CURRENT;
         case PERCENT_MAX_LOAD_VALUE:
            return PERCENT_MAX_LOAD;
         case PERCENT_OPEN_VALUE:
            return PERCENT_OPEN;
         case PERCENT_RAD_VALUE:
            return PERCENT_RAD;
         case A2D_COUNT_VALUE:
            return A2D_COUNT;
         case AMP_HOUR_VALUE:
            return AMP_HOUR;
         case AMP_VALUE:
            return AMP;
         case BAR_VALUE:
            return BAR;
         case BAUD_VALUE:
            return BAUD;
         case BIT_PER_SECOND_VALUE:
            return BIT_PER_SECOND;
         case BYTE_VALUE:
            return BYTE;
         case CM_VALUE:
            return CM;
         case CENTIMETRES_CUBED_VALUE:
            return CENTIMETRES_CUBED;
         case CN_VALUE:
            return CN;
         case COUNT_VALUE:
            return COUNT;
         case COUNTS_VALUE:
            return COUNTS;
         case DAY_VALUE:
            return DAY;
         case DB_VALUE:
            return DB;
         case DBU_V_VALUE:
            return DBU_V;
         case DEG_VALUE:
            return DEG;
         case DEG_C_VALUE:
            return DEG_C;
         case DEG_CRANK_VALUE:
            return DEG_CRANK;
         case DEG_F_VALUE:
            return DEG_F;
         case DEGREE_PER_SECOND_VALUE:
            return DEGREE_PER_SECOND;
         case DTCS_VALUE:
            return DTCS;
         case GRAM_VALUE:
            return GRAM;
         case GRAM_PER_LITRE_VALUE:
            return GRAM_PER_LITRE;
         case GRAM_PER_REV_VALUE:
            return GRAM_PER_REV;
         case GRAM_PER_SECOND_VALUE:
            return GRAM_PER_SECOND;
         case H_VALUE:
            return H;
         case HEX_VALUE:
            return HEX;
         case HG_VALUE:
            return HG;
         case HPA_VALUE:
            return HPA;
         case HECTOPASCAL_PER_METRE_CUBED_PER_HOUR_VALUE:
            return HECTOPASCAL_PER_METRE_CUBED_PER_HOUR;
         case HR_VALUE:
            return HR;
         case HZ_VALUE:
            return HZ;
         case KELVIN_VALUE:
            return KELVIN;
         case KILOBIT_PER_SECOND_VALUE:
            return KILOBIT_PER_SECOND;
         case KBYTE_VALUE:
            return KBYTE;
         case KG_VALUE:
            return KG;
         case KILOGRAM_PER_HOUR_VALUE:
            return KILOGRAM_PER_HOUR;
         case KHZ_VALUE:
            return KHZ;
         case KM_VALUE:
            return KM;
         case KPA_VALUE:
            return KPA;
         case KPH_VALUE:
            return KPH;
         case KW_VALUE:
            return KW;
         case LITRE_VALUE:
            return LITRE;
         case LITRE_PER_HOUR_VALUE:
            return LITRE_PER_HOUR;
         case LITRE_PER_SECOND_VALUE:
            return LITRE_PER_SECOND;
         case POUND_PER_MINUTE_VALUE:
            return POUND_PER_MINUTE;
         case LITRE_PER_HUNDRED_KM_VALUE:
            return LITRE_PER_HUNDRED_KM;
         case METRE_VALUE:
            return METRE;
         case METRE_PER_SECOND_VALUE:
            return METRE_PER_SECOND;
         case METRE_PER_SECOND_PER_SECOND_VALUE:
            return METRE_PER_SECOND_PER_SECOND;
         case METRE_CUBED_PER_MINUTE_VALUE:
            return METRE_CUBED_PER_MINUTE;
         case METRE_CUBED_PER_SECOND_VALUE:
            return METRE_CUBED_PER_SECOND;
         case MA_VALUE:
            return MA;
         case MBAR_VALUE:
            return MBAR;
         case MG_VALUE:
            return MG;
         case MILLIGRAM_PER_METRE_CUBED_VALUE:
            return MILLIGRAM_PER_METRE_CUBED;
         case MILLIGRAM_PER_REV_VALUE:
            return MILLIGRAM_PER_REV;
         case MILLIGRAM_PER_SECOND_VALUE:
            return MILLIGRAM_PER_SECOND;
         case MILLIGRAM_PER_STROKE_VALUE:
            return MILLIGRAM_PER_STROKE;
         case MHZ_VALUE:
            return MHZ;
         case MILE_VALUE:
            return MILE;
         case MICROAMPS_VALUE:
            return MICROAMPS;
         case MICROLITRE_PER_SECOND_VALUE:
            return MICROLITRE_PER_SECOND;
         case MICROSECONDS_VALUE:
            return MICROSECONDS;
         case MIN_VALUE:
            return MIN;
         case MILISECOND_VALUE:
            return MILISECOND;
         case MJ_VALUE:
            return MJ;
         case MILLILITRES_VALUE:
            return MILLILITRES;
         case MILLILITER_PER_MINUTE_VALUE:
            return MILLILITER_PER_MINUTE;
         case MM_VALUE:
            return MM;
         case MILLIMETRE_CUBED_VALUE:
            return MILLIMETRE_CUBED;
         case MILLIMETRE_CUBED_PER_STROKE_VALUE:
            return MILLIMETRE_CUBED_PER_STROKE;
         case MODULES_VALUE:
            return MODULES;
         case MOHM_VALUE:
            return MOHM;
         case MONTH_VALUE:
            return MONTH;
         case MPA_VALUE:
            return MPA;
         case MPH_VALUE:
            return MPH;
         case MS_VALUE:
            return MS;
         case MV_VALUE:
            return MV;
         case MILLIVOLT_PER_MILLISECOND_VALUE:
            return MILLIVOLT_PER_MILLISECOND;
         case MILLIVOLT_PER_SECOND_VALUE:
            return MILLIVOLT_PER_SECOND;
         case N_VALUE:
            return N;
         case NM_VALUE:
            return NM;
         case OHM_VALUE:
            return OHM;
         case PA_VALUE:
            return PA;
         case PASCAL_PER_SECOND_VALUE:
            return PASCAL_PER_SECOND;
         case PER_10K_BIT_VALUE:
            return PER_10K_BIT;
         case PI_CODE_VALUE:
            return PI_CODE;
         case PIXELS_VALUE:
            return PIXELS;
         case POSITION_VALUE:
            return POSITION;
         case PPM_VALUE:
            return PPM;
         case PSI_VALUE:
            return PSI;
         case PTY_CODE_VALUE:
            return PTY_CODE;
         case REV_PER_MILE_VALUE:
            return REV_PER_MILE;
         case RPM_VALUE:
            return RPM;
         case RPM_PER_KILOMETRE_PER_HOUR_VALUE:
            return RPM_PER_KILOMETRE_PER_HOUR;
         case S_VALUE:
            return S;
         case STEP_VALUE:
            return STEP;
         case TIME_VALUE:
            return TIME;
         case TIME_QUANTA_VALUE:
            return TIME_QUANTA;
         case UNDEFINED_VALUE:
            return UNDEFINED;
         case V_VALUE:
            return V;
         case W_VALUE:
            return W;
         case RAW_VALUE_VALUE:
            return RAW_VALUE;
         case QUARTS_VALUE:
            return QUART;
         case POUND_PER_SECOND_VALUE:
            return POUND_PER_SECOND;
         case OUNCE_VALUE:
            return OUNCE;
         case OUNCE_PER_REV_VALUE:
            return OUNCE_PER_REV;
         case A_VALUE:
            return A;
         case ONE_PER_MIN_PER_SECOND_VALUE:
            return ONE_PER_MIN_PER_SECOND;
         case DB_A_VALUE:
            return DB_A;
         case KILOGRAM_PER_HUNDRED_KM_VALUE:
            return KILOGRAM_PER_HUNDRED_KM;
         case KWH_VALUE:
            return KWH;
         case KWH_PER_HUNDRED_KM_VALUE:
            return KWH_PER_HUNDRED_KM;
         case LAMBDA_VALUE:
            return LAMBDA;
         case LITRE_PER_MINUTE_VALUE:
            return LITRE_PER_MINUTE;
         case LX_VALUE:
            return LX;
         case METRE_CUBED_PER_HOUR_VALUE:
            return METRE_CUBED_PER_HOUR;
         case MILLIMETRE_PER_SECOND_VALUE:
            return MILLIMETRE_PER_SECOND;
         case RAD_PER_SECOND_VALUE:
            return RAD_PER_SECOND;
         case VMS_VALUE:
            return VMS;
         case WS_VALUE:
            return WS;
         case WH_VALUE:
            return WH;
         case MICROLITRES_VALUE:
            return MICROLITRES;
         case GRAM_PER_MINUTE_VALUE:
            return GRAM_PER_MINUTE;
         case GRAM_PER_HOUR_VALUE:
            return GRAM_PER_HOUR;
         case MILLIMETRES_PER_DEGC_VALUE:
            return MILLIMETRES_PER_DEGC;
         case MICROAMP_VALUE:
            return MICROAMP;
         case MEGAWATT_HOUR_VALUE:
            return MEGAWATT_HOUR;
         case GIGAWATT_HOUR_VALUE:
            return GIGAWATT_HOUR;
         case KILOMETRES_PER_HOUR_SQUARED_VALUE:
            return KILOMETRES_PER_HOUR_SQUARED;
         case YEAR_VALUE:
            return YEAR;
         // Any code without a case, such as -1 or 140, lands here and yields null rather than
         // UNDEFINED.
         default:
            return null;
      }
   }

   /**
    * Integer code from the constructor; get(int) relies on it equalling the matching *_VALUE
    * constant.
    */
   private final int value;

   /**
    * Second identifier searched by getByName. It shares its word with Enum.name() but can hold a
    * different value, such as "Cn" for CN.
    */
   private final String name;

   /**
    * Display text returned by getLiteral and toString and searched by get(String). It may contain
    * spaces, symbols and carets, as in "hPa/m^3/h", and lookups must reproduce it exactly.
    */
   private final String literal;

   /**
    * Enum constructors are implicitly private, so the constants above are the only units that can
    * exist. Their three values are set once during class initialisation and cannot change
    * afterwards, since all three fields are final.
    */
   Units(int value, String name, String literal)
   {
      this.value = value;
      this.name = name;
      this.literal = literal;
   }

   /**
    * Returns the integer code, the inverse of get(int): KPA gives 47, and get(47) gives KPA back.
    */
   public int getValue()
   {
      return value;
   }

   /**
    * Returns the name field that getByName searches, for example "DegCrank" for DEG_CRANK, which
    * differs from both the identifier DEG_CRANK and the literal "Deg Crank".
    */
   public String getName()
   {
      return name;
   }

   /**
    * Returns the same string as toString(), for example "g/Rev" for GRAM_PER_REV.
    */
   public String getLiteral()
   {
      return literal;
   }

   /**
    * Replaces Enum's default, which would print the constant identifier, so string concatenation,
    * logging and get(String) all see the literal. For example, "" + DEG_F yields "Deg F" rather
    * than "DEG_F".
    */
   @Override
   public String toString()
   {
      return literal;
   }

}

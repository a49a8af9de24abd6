/*
 * Lookup table of unit, prefix and date/time format codes, returned by
 * UnitFormatScalingEntry.getUnitFormatType. Each constant carries its one-byte code, a readable
 * name, a symbol and a description, and the constructor derives whether the code is a prefix
 * rather than a unit. newInstance turns a received byte back into a constant, and the getters
 * expose the stored text for display. Codes 0x00–0x3E hold units and unitless entries such as
 * counts and percent, 0x40–0x4F hold prefixes, and 0x50–0x59 hold date, time and week formats.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

public enum UnitFormatIdentifier
{
    UNIT_FORMAT_00(0x00, "no unit,no prefix", "", ""),
    UNIT_FORMAT_01(0x01, "meter", "m", "length"),
    UNIT_FORMAT_02(0x02, "foot", "ft", "length"),
    UNIT_FORMAT_03(0x03, "inch", "in", "length"),
    UNIT_FORMAT_04(0x04, "yard", "yd", "length"),
    UNIT_FORMAT_05(0x05, "mile(English)", "mi", "length"),
    UNIT_FORMAT_06(0x06, "gram", "g", "mass"),
    UNIT_FORMAT_07(0x07, "ton(metric)", "t", "mass"),
    UNIT_FORMAT_08(0x08, "second", "s", "time"),
    UNIT_FORMAT_09(0x09, "minute", "min", "time"),
    UNIT_FORMAT_0A(0x0A, "hour", "h", "time"),
    UNIT_FORMAT_0B(0x0B, "day", "d", "time"),
    UNIT_FORMAT_0C(0x0C, "year", "y", "time"),
    UNIT_FORMAT_0D(0x0D, "ampere", "A", "current"),
    UNIT_FORMAT_0E(0x0E, "volt", "V", "voltage"),
    UNIT_FORMAT_0F(0x0F, "coulomb", "C", "electric charge"),
    UNIT_FORMAT_10(0x10, "ohm", "W", "resistence"),
    UNIT_FORMAT_11(0x11, "farad", "F", "capacitance"),
    UNIT_FORMAT_12(0x12, "henry", "H", "inductance"),
    UNIT_FORMAT_13(0x13, "siemens", "S", "electric conductance"),
    UNIT_FORMAT_14(0x14, "weber", "Wb", "magnetic flux"),
    UNIT_FORMAT_15(0x15, "testa", "T", "magnetic flux density"),
    UNIT_FORMAT_16(0x16, "kelvin", "K", "thermodynamic temperature"),
    UNIT_FORMAT_17(0x17, "Celsius", "C", "thermodynamic temperature"),
    UNIT_FORMAT_18(0x18, "Fahrenheit", "F", "thermodynamic temperature"),
    UNIT_FORMAT_19(0x19, "candela", "cd", "luminous intensity"),
    UNIT_FORMAT_1A(0x1A, "radian", "rad", "plane angle"),
    UNIT_FORMAT_1B(0x1B, "degree", "\u00b0", "plane angle"),
    UNIT_FORMAT_1C(0x1C, "hertz", "Hz", "frequency"),
    UNIT_FORMAT_1D(0x1D, "joule", "J", "energy"),
    UNIT_FORMAT_1E(0x1E, "Newton", "N", "force"),
    UNIT_FORMAT_1F(0x1F, "kilopond", "kp", "force"),
    UNIT_FORMAT_20(0x20, "pound force", "lbf", "force"),
    UNIT_FORMAT_21(0x21, "watt", "W", "power"),
    UNIT_FORMAT_22(0x22, "horse power (metric)", "hk", "power"),
    UNIT_FORMAT_23(0x23, "horse power(UK and US)", "hp", "power"),
    UNIT_FORMAT_24(0x24, "Pascal", "Pa", "pressure"),
    UNIT_FORMAT_25(0x25, "bar", "bar", "pressure"),
    UNIT_FORMAT_26(0x26, "atmosphere", "atm", "pressure"),
    UNIT_FORMAT_27(0x27, "pound force per square inch", "psi", "pressure"),
    UNIT_FORMAT_28(0x28, "becqerel", "Bq", "radioactivity"),
    UNIT_FORMAT_29(0x29, "lumen", "lm", "light flex"),
    UNIT_FORMAT_2A(0x2A, "lux", "lx", "illuminance"),
    UNIT_FORMAT_2B(0x2B, "liter", "l", "volume"),
    UNIT_FORMAT_2C(0x2C, "gallon (British)", "", "volume"),
    UNIT_FORMAT_2D(0x2D, "gallon (US liq)", "", "volume"),
    UNIT_FORMAT_2E(0x2E, "cubic inch", "cu in", "volume"),
    UNIT_FORMAT_2F(0x2F, "meter per second", "m/s", "speed"),
    UNIT_FORMAT_30(0x30, "kilometre per hour", "km/h", "speed"),
    UNIT_FORMAT_31(0x31, "mile per hour", "mph", "speed"),
    UNIT_FORMAT_32(0x32, "revolutions per second", "rps", "angular velocity"),
    UNIT_FORMAT_33(0x33, "revolutions per minute", "rpm", "angular velocity"),
    UNIT_FORMAT_34(0x34, "counts", "", ""),
    UNIT_FORMAT_35(0x35, "percent", "%", ""),
    UNIT_FORMAT_36(0x36, "milligram per stroke", "mg/stroke", "mass per engine stroke"),
    UNIT_FORMAT_37(0x37, "meter per square second", "m/s/u00B2", "acceleration"),
    UNIT_FORMAT_38(0x38, "Newton meter", "Nm", "monent (e.g torsion moment)"),
    UNIT_FORMAT_39(0x39, "liter per minute", "l/min", "flow"),
    UNIT_FORMAT_3A(0x3A, "watts per square meter", "W/m/u00B2", "intensity"),
    UNIT_FORMAT_3B(0x3B, "Bar per second", "bar/s", "pressure change"),
    UNIT_FORMAT_3C(0x3C, "radians per second", "rad/s", "angular velocity"),
    UNIT_FORMAT_3D(0x3D, "radians per square second", "rad/s/u00B2", "angular acceration"),
    UNIT_FORMAT_3E(0x3E, "kilogram per square meter", "kg/m/u00B2", "angular acceration"),
    // 0x3F has no entry
    UNIT_FORMAT_40(0x40, "exa", "E", "1018"),
    UNIT_FORMAT_41(0x41, "peta", "P", "1015"),
    UNIT_FORMAT_42(0x42, "tera", "T", "1012"),
    UNIT_FORMAT_43(0x43, "giga", "G", "109"),
    UNIT_FORMAT_44(0x44, "mega", "M", "106"),
    UNIT_FORMAT_45(0x45, "kilo", "k", "103"),
    UNIT_FORMAT_46(0x46, "hecto", "h", "102"),
    UNIT_FORMAT_47(0x47, "deca", "da", "10"),
    UNIT_FORMAT_48(0x48, "deci", "d", "10-1"),
    UNIT_FORMAT_49(0x49, "centi", "c", "10-2"),
    UNIT_FORMAT_4A(0x4A, "milli", "m", "10-3"),
    UNIT_FORMAT_4B(0x4B, "micro", "\u00b5", "10-6"),
    UNIT_FORMAT_4C(0x4C, "nano", "n", "10-9"),
    UNIT_FORMAT_4D(0x4D, "pico", "p", "10-12"),
    UNIT_FORMAT_4E(0x4E, "femto", "f", "10-15"),
    UNIT_FORMAT_4F(0x4F, "atto", "a", "10-18"),
    /**
     * For 0x50–0x59, the description holds a date or time pattern text instead of a quantity name,
     * and every one of these entries has an empty symbol.
     */
    UNIT_FORMAT_50(0x50, "Date1", "", "yyyy-MM-dd"),
    UNIT_FORMAT_51(0x51, "Date2", "", "dd/MM/yyyy"),
    UNIT_FORMAT_52(0x52, "Date3", "", "MM/dd/yyyy"),
    UNIT_FORMAT_53(0x53, "week", "", "ww"),
    UNIT_FORMAT_54(0x54, "Time1", "", "HH/mm/ss"),
    UNIT_FORMAT_55(0x55, "Time2", "", "kk/mm/ss"),
    UNIT_FORMAT_56(0x56, "DataAndTime1", "", "ss/mm/HH/dd/MM/yyyy"),
    UNIT_FORMAT_57(0x57, "DataAndTime2", "", "ss/mm/HH/dd/MM/yyyy"),
    UNIT_FORMAT_58(0x58, "DataAndTime3", "", "ss/mm/HH/dd/MM/yyyy"),
    UNIT_FORMAT_59(0x59, "DataAndTime4", "", "ss/mm/HH/dd/MM/yyyy"),

    ;

    /**
     * Stored as a byte. Every code here is at most 0x59, so the cast never turns a code negative.
     */
    private byte encoding;
    /**
     * Descriptive name returned by getName, separate from Enum.name(). For example,
     * UNIT_FORMAT_01.getName() is "meter", while name() is "UNIT_FORMAT_01".
     */
    private String name;
    private String symbol;
    private String description;
    /**
     * True only for the sixteen codes 0x40–0x4F. It is set once in the constructor and otherwise
     * stays false.
     */
    private boolean prefix = false;

    UnitFormatIdentifier(int encoding, String name, String symbol, String description)
    {
        this.encoding = (byte) encoding;
        this.name = name;
        this.symbol = symbol;
        this.description = description;

        // The range test uses the int argument before the byte cast. Example: kilo, 0x45, lies in
        // range and is marked prefixed, while Date1 at 0x50 and percent at 0x35 are not.
        if(encoding >= 0x40 && encoding <= 0x4F)
        {
            this.prefix = true;
        }
    }

    /**
     * Distinguishes a prefix code such as milli from a unit code such as meter, so the two kinds
     * can be told apart before formatting.
     */
    public boolean isPrefixed()
    {
        return prefix;
    }

    public byte getEncoding()
    {
        return encoding;
    }

    public String getName()
    {
        return name;
    }

    public String getSymbol()
    {
        // Can be empty, as for counts, both gallons and the date and time formats.
        return symbol;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Scans values() in declaration order and returns the constant whose code equals the byte.
     * Codes are unique, so at most one matches. 0x3F, anything above 0x59 and every negative byte
     * return null.
     */
    public static UnitFormatIdentifier newInstance(byte encoding)
    {
        for (UnitFormatIdentifier i : UnitFormatIdentifier.values())
        {
            if (i.encoding == encoding)
            {
                return i;
            }
        }
        return null;
    }
}

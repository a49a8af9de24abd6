/*
 * Fixed set of signal names, each carrying an int value, a compact name and a display literal.
 * Lookups go three ways: get(String) matches the literal, getByName matches the compact name, and
 * get(int) maps the value; each returns null when nothing matches instead of throwing. toString
 * returns the literal, so printing a constant shows its display text. The built-in name() and
 * valueOf still use the Java constant name, which is a fourth, different string.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Enum wrapper class. */
public enum SignalName {

    CANH_LINE_OF_ISO157654(0, "CANHLineOfISO157654", "CAN_H Line of ISO 15765-4"),
    CANL_LINE_OF_ISO157654(1, "CANLLineOfISO157654", "CAN_L Line of ISO 15765-4"),
    CANH_LINE_OF_FORD_MSCAN(2, "CANHLineOfFordMSCAN", "CAN_H Line of Ford MSCAN"),
    CANL_LINE_OF_FORD_MSCAN(3, "CANLLineOfFordMSCAN", "CAN_L Line of Ford MSCAN"),
    CANH_LINE_OF_FORD_HS2CAN(4, "CANHLineOfFordHS2CAN", "CAN_H Line of Ford HS2-CAN"),
    CANL_LINE_OF_FORD_HS2CAN(5, "CANLLineOfFordHS2CAN", "CAN_L Line of Ford HS2-CAN"),
    KLINE_ISO9141(6, "KLineISO9141", "K Line ISO-9141"),
    SIGNAL_GROUND(7, "SignalGround", "Signal Ground"),
    PERMANENT_POSITIVE_VOLTAGE(8, "PermanentPositiveVoltage", "Permanent Positive Voltage");

    /**
     * Case labels in get(int) must be compile-time constants, which is why these ints exist; each
     * must stay equal to the first constructor argument of its constant, or get(int) and getValue
     * would disagree.
     */
    public static final int CANH_LINE_OF_ISO157654_VALUE = 0;
    public static final int CANL_LINE_OF_ISO157654_VALUE = 1;
    public static final int CANH_LINE_OF_FORD_MSCAN_VALUE = 2;
    public static final int CANL_LINE_OF_FORD_MSCAN_VALUE = 3;
    public static final int CANH_LINE_OF_FORD_HS2CAN_VALUE = 4;
    public static final int CANL_LINE_OF_FORD_HS2CAN_VALUE = 5;
    public static final int KLINE_ISO9141_VALUE = 6;
    public static final int SIGNAL_GROUND_VALUE = 7;
    public static final int PERMANENT_POSITIVE_VOLTAGE_VALUE = 8;

    /**
     * All three are set once by the constructor and never change; name here is this enum's own
     * field, separate from the final name() every enum inherits.
     */
    private final int value;
    private final String name;
    private final String literal;

    /**
     * Listed in declaration order, so the index equals the value for every constant (0 to 8),
     * though get(int) does not rely on that.
     */
    private static final SignalName[] VALUES_ARRAY = new SignalName[]{
        CANH_LINE_OF_ISO157654,
        CANL_LINE_OF_ISO157654,
        CANH_LINE_OF_FORD_MSCAN,
        CANL_LINE_OF_FORD_MSCAN,
        CANH_LINE_OF_FORD_HS2CAN,
        CANL_LINE_OF_FORD_HS2CAN,
        KLINE_ISO9141,
        SIGNAL_GROUND,
        PERMANENT_POSITIVE_VOLTAGE,
    };

    /**
     * Read-only list view over the private array; add or set calls on it throw
     * UnsupportedOperationException.
     */
    public static final List<SignalName> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

    /**
     * Linear scan comparing toString, which is the literal. get("Signal Ground") returns
     * SIGNAL_GROUND, but get("SignalGround") and get("SIGNAL_GROUND") return null. A null argument
     * also yields null, since equals(null) is false.
     */
    public static SignalName get(String literal) {
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            SignalName result = VALUES_ARRAY[i];
            if (result.toString().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Matches the compact name field: getByName("SignalGround") gives SIGNAL_GROUND, while the
     * display literal gives null. Null input returns null.
     */
    public static SignalName getByName(String name) {
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            SignalName result = VALUES_ARRAY[i];
            if (result.getName().equals(name)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Values outside 0 to 8, for example 9 or -1, fall out of the switch and return null.
     */
    public static SignalName get(int value) {
        switch (value) {
            case CANH_LINE_OF_ISO157654_VALUE:
                return CANH_LINE_OF_ISO157654;
            case CANL_LINE_OF_ISO157654_VALUE:
                return CANL_LINE_OF_ISO157654;
            case CANH_LINE_OF_FORD_MSCAN_VALUE:
                return CANH_LINE_OF_FORD_MSCAN;
            case CANL_LINE_OF_FORD_MSCAN_VALUE:
                return CANL_LINE_OF_FORD_MSCAN;
            case CANH_LINE_OF_FORD_HS2CAN_VALUE:
                return CANH_LINE_OF_FORD_HS2CAN;
            case CANL_LINE_OF_FORD_HS2CAN_VALUE:
                return CANL_LINE_OF_FORD_HS2CAN;
            case KLINE_ISO9141_VALUE:
                return KLINE_ISO9141;
            case SIGNAL_GROUND_VALUE:
                return SIGNAL_GROUND;
            case PERMANENT_POSITIVE_VOLTAGE_VALUE:
                return PERMANENT_POSITIVE_VOLTAGE;
        }
        return null;
    }

    private SignalName(int value, String name, String literal) {
        this.value = value;
        this.name = name;
        this.literal = literal;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getLiteral() {
        return literal;
    }

    /**
     * Overridden to give the literal; get(String) depends on this, so changing it changes which
     * strings that lookup accepts.
     */
    @Override
    public String toString() {
        return literal;
    }
}

/*
 * Fixed set of status bit names, values 0 to 9, each with a name and a display literal. Every
 * constant has identical name and literal strings, so get(String) and getByName return the same
 * constant for the same input. Both differ from the Java constant name used by valueOf and name().
 * Each lookup returns null on no match instead of throwing, and toString returns the literal.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Enum wrapper class. */
public enum StatusBitName {

    TEST_FAILED(0, "testFailed", "testFailed"),
    TEST_FAILED_THIS_MONITORING_CYCLE(1, "testFailedThisMonitoringCycle", "testFailedThisMonitoringCycle"),
    PENDING_DTC(2, "pendingDTC", "pendingDTC"),
    CONFIRMED_DTC(3, "confirmedDTC", "confirmedDTC"),
    TEST_NOT_COMPLETED_SINCE_LAST_CLEAR(4, "testNotCompletedSinceLastClear", "testNotCompletedSinceLastClear"),
    TEST_FAILED_SINCE_LAST_CLEAR(5, "testFailedSinceLastClear", "testFailedSinceLastClear"),
    TEST_NOT_COMPLETED_THIS_MONITORING_CYCLE(6, "testNotCompletedThisMonitoringCycle", "testNotCompletedThisMonitoringCycle"),
    TEST_NOT_COMPLETED_THIS_OPERATION_CYCLE(7, "testNotCompletedThisOperationCycle", "testNotCompletedThisOperationCycle"),
    TEST_FAILED_THIS_OPERATION_CYCLE(8, "testFailedThisOperationCycle", "testFailedThisOperationCycle"),
    WARNING_INDICATOR_REQUESTED(9, "warningIndicatorRequested", "warningIndicatorRequested");

    /**
     * The switch in get(int) needs these compile-time ints; keep each equal to its constant's
     * first constructor argument, or get(int) would map a value to a constant whose getValue
     * reports another number.
     */
    public static final int TEST_FAILED_VALUE = 0;
    public static final int TEST_FAILED_THIS_MONITORING_CYCLE_VALUE = 1;
    public static final int PENDING_DTC_VALUE = 2;
    public static final int CONFIRMED_DTC_VALUE = 3;
    public static final int TEST_NOT_COMPLETED_SINCE_LAST_CLEAR_VALUE = 4;
    public static final int TEST_FAILED_SINCE_LAST_CLEAR_VALUE = 5;
    public static final int TEST_NOT_COMPLETED_THIS_MONITORING_CYCLE_VALUE = 6;
    public static final int TEST_NOT_COMPLETED_THIS_OPERATION_CYCLE_VALUE = 7;
    public static final int TEST_FAILED_THIS_OPERATION_CYCLE_VALUE = 8;
    public static final int WARNING_INDICATOR_REQUESTED_VALUE = 9;

    /**
     * Fixed at construction; name is this enum's own field, not the inherited name(), which
     * returns strings such as PENDING_DTC.
     */
    private final int value;
    private final String name;
    private final String literal;

    /**
     * Declared order, so array index equals value for all ten constants; a new constant must be
     * added here too or the string lookups will never find it.
     */
    private static final StatusBitName[] VALUES_ARRAY = new StatusBitName[]{
        TEST_FAILED,
        TEST_FAILED_THIS_MONITORING_CYCLE,
        PENDING_DTC,
        CONFIRMED_DTC,
        TEST_NOT_COMPLETED_SINCE_LAST_CLEAR,
        TEST_FAILED_SINCE_LAST_CLEAR,
        TEST_NOT_COMPLETED_THIS_MONITORING_CYCLE,
        TEST_NOT_COMPLETED_THIS_OPERATION_CYCLE,
        TEST_FAILED_THIS_OPERATION_CYCLE,
        WARNING_INDICATOR_REQUESTED,
    };

    /**
     * Read-only view backed by the private array; mutating calls throw
     * UnsupportedOperationException.
     */
    public static final List<StatusBitName> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

    /**
     * Scans in order and compares toString, which is the literal. get("pendingDTC") returns
     * PENDING_DTC; get("PENDING_DTC") returns null because that is the constant name, not the
     * literal. Null input gives null, since equals(null) is false.
     */
    public static StatusBitName get(String literal) {
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            StatusBitName result = VALUES_ARRAY[i];
            if (result.toString().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Compares the name field; with names equal to literals it accepts exactly the strings
     * get(String) accepts, for example "confirmedDTC" giving CONFIRMED_DTC.
     */
    public static StatusBitName getByName(String name) {
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            StatusBitName result = VALUES_ARRAY[i];
            if (result.getName().equals(name)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Only 0 to 9 map to a constant; 10 or any negative value returns null.
     */
    public static StatusBitName get(int value) {
        switch (value) {
            case TEST_FAILED_VALUE:
                return TEST_FAILED;
            case TEST_FAILED_THIS_MONITORING_CYCLE_VALUE:
                return TEST_FAILED_THIS_MONITORING_CYCLE;
            case PENDING_DTC_VALUE:
                return PENDING_DTC;
            case CONFIRMED_DTC_VALUE:
                return CONFIRMED_DTC;
            case TEST_NOT_COMPLETED_SINCE_LAST_CLEAR_VALUE:
                return TEST_NOT_COMPLETED_SINCE_LAST_CLEAR;
            case TEST_FAILED_SINCE_LAST_CLEAR_VALUE:
                return TEST_FAILED_SINCE_LAST_CLEAR;
            case TEST_NOT_COMPLETED_THIS_MONITORING_CYCLE_VALUE:
                return TEST_NOT_COMPLETED_THIS_MONITORING_CYCLE;
            case TEST_NOT_COMPLETED_THIS_OPERATION_CYCLE_VALUE:
                return TEST_NOT_COMPLETED_THIS_OPERATION_CYCLE;
            case TEST_FAILED_THIS_OPERATION_CYCLE_VALUE:
                return TEST_FAILED_THIS_OPERATION_CYCLE;
            case WARNING_INDICATOR_REQUESTED_VALUE:
                return WARNING_INDICATOR_REQUESTED;
        }
        return null;
    }

    private StatusBitName(int value, String name, String literal) {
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
     * Returns the literal, which get(String) matches against; changing this changes the accepted
     * lookup strings.
     */
    @Override
    public String toString() {
        return literal;
    }
}

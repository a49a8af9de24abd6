/*
 * Records one monitored test: monitor and test identifiers with their descriptions, plus a
 * measured value and its upper and lower limits. Fields are set only in the constructor and read
 * through getters. Equality covers all seven fields.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import java.util.Objects;

public class TestResult implements Comparable<TestResult> {
    private String monitorId;
    private String monitorDescription;
    private String testId;
    private String testDescription;
    private float maxValue;
    private float minValue;
    private float testValue;


    /**
     * Note the argument order: the maximum comes before the minimum, then the measured value.
     * Swapping the two limit arguments compiles but stores them reversed.
     */
    public TestResult(String monitorId, String monitorDescription, String testId, String testDescription,
                      float maxValue, float minValue, float testValue) {
        this.monitorId = monitorId;
        this.monitorDescription = monitorDescription;
        this.testId = testId;
        this.testDescription = testDescription;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.testValue = testValue;
    }

    /**
     * Reports every pair as equal in order.
     */
    @Override
    public int compareTo(TestResult o) {
        return 0;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public String getMonitorDescription() {
        return monitorDescription;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestDescription() {
        return testDescription;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getTestValue() {
        return testValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TestResult)) {
            return false;
        }
        TestResult that = (TestResult) o;
        // Floats are compared with Float.compare, so NaN equals NaN and 0.0f differs from -0.0f;
        // strings may be null on either side.
        return Float.compare(that.maxValue, maxValue) == 0
                && Float.compare(that.minValue, minValue) == 0
                && Float.compare(that.testValue, testValue) == 0
                && Objects.equals(monitorDescription, that.monitorDescription)
                && Objects.equals(monitorId, that.monitorId)
                && Objects.equals(testDescription, that.testDescription)
                && Objects.equals(testId, that.testId);
    }

    @Override
    public int hashCode() {
        int result = monitorId != null ? monitorId.hashCode() : 0;
        result = 31 * result + (monitorDescription != null ? monitorDescription.hashCode() : 0);
        result = 31 * result + (testId != null ? testId.hashCode() : 0);
        result = 31 * result + (testDescription != null ? testDescription.hashCode() : 0);
        // The != +0.0f test is also false for -0.0f, so both zeros add 0 even though equals tells
        // them apart; equal objects still get equal hashes. For example, all strings null and all
        // floats 0 give a hash of 0.
        result = 31 * result + (maxValue != +0.0f ? Float.floatToIntBits(maxValue) : 0);
        result = 31 * result + (minValue != +0.0f ? Float.floatToIntBits(minValue) : 0);
        result = 31 * result + (testValue != +0.0f ? Float.floatToIntBits(testValue) : 0);
        return result;
    }
}

/*
 * Holds a TestResult in a GuardedValue and forwards each of its seven getters, so callers read the
 * monitor, test and value fields without unwrapping.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class TestResultVariable extends GuardedValue<TestResult> {
    private static final long serialVersionUID = 1L;

    public TestResultVariable(TestResult testResult) {
        super(testResult);
    }

    public TestResultVariable() {
        // Starts with no result. Every getter below reads through getValue(), so a TestResult must
        // be held before any of them is called.
        this(null);
    }

    public String getMonitorId() {
        return getValue().getMonitorId();
    }

    public String getMonitorDescription() {
        return getValue().getMonitorDescription();
    }

    public String getTestId() {
        return getValue().getTestId();
    }

    public String getTestDescription() {
        return getValue().getTestDescription();
    }

    public float getMaxValue() {
        return getValue().getMaxValue();
    }

    public float getMinValue() {
        return getValue().getMinValue();
    }

    public float getTestValue() {
        return getValue().getTestValue();
    }

}

/*
 * Holds a TestResultResponse in a GuardedValue and exposes its test type and response type through
 * getters. TestResponseVariable creates one of these for each result in a response.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.vehicle.beans.evis.ResponseType;
import com.melbevan.etis.vehicle.beans.evis.TestResultResponse;
import com.melbevan.etis.vehicle.beans.evis.TestType;

public class TestResultResponseVariable extends GuardedValue<TestResultResponse> {
    private static final long serialVersionUID = 1L;

    public TestResultResponseVariable() {
        super((TestResultResponse) null);
    }

    public TestResultResponseVariable(TestResultResponse value) {
        super(value);
    }

    /**
     * Reads through getValue(), so a response must be held first.
     */
    public TestType getTestType() {
        return getValue().getTestType();
    }

    public ResponseType getResponseType() {
        return getValue().getResponseType();
    }
}

/*
 * Holds a TestResponse in a GuardedValue and exposes its node address. It also returns its test
 * result responses, each turned into a TestResultResponseVariable.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.vehicle.beans.evis.TestResponse;
import com.melbevan.etis.vehicle.beans.evis.TestResultResponse;

import java.util.ArrayList;
import java.util.List;

public class TestResponseVariable extends GuardedValue<TestResponse> {
    private static final long serialVersionUID = 1L;

    public TestResponseVariable() {
        super((TestResponse) null);
    }

    public TestResponseVariable(TestResponse value) {
        super(value);
    }

    public String getNodeAddress() {
        return getValue().getNodeAddress();
    }

    /**
     * Builds a new list on each call, in the source order. Adding to or removing from it does not
     * change the held TestResponse, though each element still holds the same TestResultResponse.
     */
    public List<TestResultResponseVariable> getTestResultResponses() {
        ArrayList<TestResultResponseVariable> testResultResponseVariables = new ArrayList<>();
        for (TestResultResponse testResultResponse : getValue().getTestResultResponses()) {
            testResultResponseVariables.add(new TestResultResponseVariable(testResultResponse));
        }
        return testResultResponseVariables;
    }

}

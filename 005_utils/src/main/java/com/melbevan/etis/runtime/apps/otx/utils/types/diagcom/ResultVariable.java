/*
 * Holds a Result in a GuardedValue and forwards reads to it. No default is substituted, so a
 * result must be set first.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

import java.util.List;

public class ResultVariable extends GuardedValue<Result> {
    public ResultVariable(Result result) {
        super(result);
    }

    public ResultVariable() {
        super(null);
    }

    public ResultStateVariable getResultState() {
        // Each call wraps the state in a fresh ResultStateVariable, so setting that variable
        // leaves the Result unchanged.
        return new ResultStateVariable(getValue().getResultState());
    }

    public Response getFirstResponse() {
        return getValue().getFirstResponse();
    }

    public List<Response> getAllResponses() {
        return getValue().getAllResponses();
    }
}

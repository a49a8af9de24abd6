/*
 * Pairs the outcome state of a diagnostic service call with the responses it produced, keeping the
 * list it was given rather than a copy.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import java.util.List;

public class Result implements Comparable<Result> {
    private ResultState resultState;
    private List<Response> responses;

    public Result(ResultState resultState, List<Response> responses) {
        this.resultState = resultState;
        this.responses = responses;
    }

    public ResultState getResultState() {
        return resultState;
    }

    public Response getFirstResponse() {
        // On an empty response list, get(0) throws IndexOutOfBoundsException; this applies to the
        // empty list the services store on failure.
        return responses.get(0);
    }

    public List<Response> getAllResponses() {
        return responses;
    }

    @Override
    public int compareTo(Result result) {
        return 0;
    }

    @Override
    public String toString() {
        return "Result{" +
                "resultState=" + resultState +
                ", responses=" + responses +
                '}';
    }
}

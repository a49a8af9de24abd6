/*
 * Pairs an indicted component id with an ApplicationState, orders results by the state's name
 * followed by the id, and prints both.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.service.application.model.ApplicationState;

public class IndictmentApplicationResult implements Comparable<IndictmentApplicationResult> {
    private String indictedComponentId;
    private ApplicationState appState;

    public IndictmentApplicationResult(String indictedComponentId, ApplicationState appState) {
        this.indictedComponentId = indictedComponentId;
        this.appState = appState;
    }

    public String getIndictedComponentId() {
        return indictedComponentId;
    }

    public ApplicationState getAppState() {
        return appState;
    }

    /**
     * Calls appState.name(), so a null state throws NullPointerException here; a null id simply
     * prints as null.
     */
    @Override
    public String toString() {
        return "IndictmentApplicationResult [" +
                "indictedComponentId=" + indictedComponentId +
                ", appState=" + appState.name() +
                ']';
    }

    /**
     * Joins the state name and the id with no separator and compares the joined strings lexically;
     * a null id becomes the text null, while a null appState on either side throws.
     */
    @Override
    public int compareTo(IndictmentApplicationResult o) {
        return (this.appState.name() + indictedComponentId).compareTo((o.getAppState().name() + o.getIndictedComponentId()));
    }

}

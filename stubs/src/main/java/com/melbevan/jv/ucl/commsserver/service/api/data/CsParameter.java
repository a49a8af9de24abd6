/*
 * Stand-in for the UCL comms server API: a named request or response parameter of a diagnostic
 * service, with its value and its sub-parameters.
 */
package com.melbevan.jv.ucl.commsserver.service.api.data;

import java.util.ArrayList;
import java.util.List;

public class CsParameter {

    private final String name;
    private final Object value;
    private final List<CsParameter> subParameters = new ArrayList<>();

    public CsParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /**
     * @return the live list of sub-parameters
     */
    public List<CsParameter> getSubParameters() {
        return subParameters;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}

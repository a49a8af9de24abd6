/*
 * Holds an optional name and a list of response parameters backed by the varargs array; the list
 * is fixed-size, so add or remove throws UnsupportedOperationException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import java.util.Arrays;
import java.util.List;

public class ResponseParameters {
    private String name;
    private List<ResponseParameter> responseParameters;

    public ResponseParameters(String name, ResponseParameter... resParam) {
        this.name = name;
        responseParameters = Arrays.asList(resParam);
    }

    /**
     * Leaves name null, which toString prints as name='null'.
     */
    public ResponseParameters(ResponseParameter... resParam) {
        responseParameters = Arrays.asList(resParam);
    }

    public List<ResponseParameter> getResponseParameters() {
        return responseParameters;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ResponseParameters{" +
                "name='" + name + '\'' +
                ", responseParameters=" + responseParameters +
                '}';
    }
}

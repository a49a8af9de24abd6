/*
 * Groups request parameters into a list backed by the varargs array, so the list is fixed-size:
 * add or remove throws UnsupportedOperationException, and no arguments give an empty list.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import java.util.Arrays;
import java.util.List;

public class RequestParameters {
    private List<RequestParameter> requestParameters;

    public RequestParameters(RequestParameter... reqParam) {
        requestParameters = Arrays.asList(reqParam);
    }

    public List<RequestParameter> getRequestParameters() {
        return requestParameters;
    }

    @Override
    public String toString() {
        return "RequestParameters{" +
                "requestParameters=" + requestParameters +
                '}';
    }
}

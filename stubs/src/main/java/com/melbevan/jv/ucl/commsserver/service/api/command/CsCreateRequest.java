/*
 * Stand-in for the UCL comms server API: the request parameters of a created diagnostic service.
 */
package com.melbevan.jv.ucl.commsserver.service.api.command;

import com.melbevan.jv.ucl.commsserver.service.api.data.CsParameter;

import java.util.List;

public class CsCreateRequest {

    private final String serviceHandle;
    private final List<CsParameter> parameters;

    /**
     * @param parameters the request parameters in request order; null for none
     */
    public CsCreateRequest(String serviceHandle, List<CsParameter> parameters) {
        this.serviceHandle = serviceHandle;
        this.parameters = parameters;
    }

    public String getServiceHandle() {
        return serviceHandle;
    }

    public List<CsParameter> getParameters() {
        return parameters;
    }
}

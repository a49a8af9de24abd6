/*
 * Stand-in for the UCL comms server API: the response parameters of an executed diagnostic service.
 */
package com.melbevan.jv.ucl.commsserver.service.api.response;

import com.melbevan.jv.ucl.commsserver.service.api.data.CsParameter;

import java.util.List;

public class CsExecuteServiceResponse extends CsResponse {

    private final List<CsParameter> parameters;

    public CsExecuteServiceResponse(List<CsParameter> parameters) {
        this.parameters = parameters;
    }

    public List<CsParameter> getParameters() {
        return parameters;
    }
}

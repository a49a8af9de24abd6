/*
 * Exposes the top-level parameters of one execute-service response through the Response interface.
 * Each parameter is wrapped in a DServerParameter on demand, so nested values are reached by
 * walking the wrappers.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.jv.ucl.commsserver.service.api.data.CsParameter;
import com.melbevan.jv.ucl.commsserver.service.api.helper.CsParameterHelper;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsExecuteServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class DServerResponse implements Response {

    private final CsExecuteServiceResponse executeServiceResponse;

    public DServerResponse(CsExecuteServiceResponse executeServiceResponse) {
        this.executeServiceResponse = executeServiceResponse;
    }

    @Override
    public Parameter getParameterByPath(String path) {
        // The name lookup runs over the top-level response parameters only; deeper values need
        // getParameterByPath on the returned wrapper.
        return  new DServerParameter(CsParameterHelper.findParameterByName(executeServiceResponse.getParameters(), path));
    }

    @Override
    public List<Parameter> getParameterAsList() {
        // A new list is built per call in the response's parameter order.
        List<Parameter> parameters = new ArrayList<>();
        for (CsParameter csParameter : executeServiceResponse.getParameters()) {
            parameters.add(new DServerParameter(csParameter));
        }
        return parameters;
    }

    @Override
    public int compareTo(Response o) {
        return 0;
    }
}

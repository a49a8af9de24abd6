/*
 * Holds a Response in a GuardedValue and forwards path and list lookups to it. Unlike
 * ParameterVariable, it substitutes no default, so a response must be set before either call.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

import java.util.List;

public class ResponseVariable extends GuardedValue<Response> {
    public ResponseVariable(Response response) {
        super(response);
    }

    public ResponseVariable() {
        super(null);
    }

    public Parameter getParameterByPath(String path) {
        return getValue().getParameterByPath(path);
    }

    public List<Parameter> getParameterAsList() {
        return getValue().getParameterAsList();
    }
}

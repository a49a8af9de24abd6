/*
 * Base for responses held as a string map. putParameterValue is public so code outside the
 * subclass can fill it; a repeated key overwrites and an absent key reads as null.
 */
package com.melbevan.etis.runtime.services.remote.call;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteResponseAdaptor implements RemoteResponse {

    private final Map<String, String> parameters = new HashMap<String, String>();

    public RemoteResponseAdaptor() {
    }

    public void putParameterValue(String key, String parameterValue) {
        parameters.put(key, parameterValue);
    }

    @Override
    public String getParameterValue(String key) {
        return parameters.get(key);
    }

}

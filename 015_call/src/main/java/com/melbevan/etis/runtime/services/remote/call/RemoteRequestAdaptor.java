/*
 * Base for requests that keep their parameters in a string map. Subclasses fill it with
 * putParameterValue and supply getURL, and readers get values by key or as a read-only map.
 */
package com.melbevan.etis.runtime.services.remote.call;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RemoteRequestAdaptor implements RemoteRequest {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteRequestAdaptor.class);
    
    private final Map<String, String> parameters = new HashMap<String, String>();

    public RemoteRequestAdaptor() {
    }

    protected void putParameterValue(String key, String parameterValue) {
        parameters.put(key, parameterValue);
    }

    @Override
    public String getParameterValue(String key) {
        return parameters.get(key);
    }
    
    @Override
    public Map<String, String> getParms() {
        // This is a read-only view, not a snapshot, so values put later still show up, and callers
        // cannot change the map through it.
        return Collections.unmodifiableMap(parameters);
    }
    
    @Override
    public abstract String getURL();

    protected static Logger getLogger() {
        return LOGGER;
    }

}

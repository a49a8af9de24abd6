package com.melbevan.etis.runtime.services.remote.call;

/**
 * Response information returned from a remote server.
 * 
 */
public interface RemoteResponse {

    /**
     * Returns the parameter value that match the key.
     * 
     * @param key The key name of a parameter.
     * @return The corresponding parameter value.
     */
    String getParameterValue(String key);

}

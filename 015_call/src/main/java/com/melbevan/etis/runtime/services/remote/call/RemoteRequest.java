package com.melbevan.etis.runtime.services.remote.call;

import java.util.Map;

/**
 * Request information to call a remote server.
 * 
 */
public interface RemoteRequest {

    /**
     * Returns the parameter value that match the key.
     * 
     * @param key The key name of a parameter.
     * @return The corresponding parameter value.
     */
    String getParameterValue(String key);
    
    /**
     * Returns the url to call the remote server.
     * 
     * @return The url to call the remote server.
     */
    String getURL();
    
    /**
     * @return All the parameters content.
     */
    Map<String, String> getParms();
}

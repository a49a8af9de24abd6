package com.melbevan.etis.runtime.services.remote.call;

/**
 * Service provider to perform a remote call.
 * 
 */
public interface RemoteCall {

    /**
     * Returns name for the remote call.
     * 
     * @return name for the remote call.
     */
    String getName();

    /**
     * Executes the remote request.
     * 
     * @param request Contains the request information.
     * @return Contains the response from the remote call.
     * @throws Exception Throws an exception if the remote call fails.
     */
    RemoteResponse execute(RemoteRequest request) throws Exception;

    /**
     * Sends corresponding remote call feedback to server.
     */
    void sendRemoteCallFeedback();
}

/*
 * Stand-in for the host platform: the OTX log service's error.
 */
package com.melbevan.otx.services.session.feedback;

public class OtxLogServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public OtxLogServiceException(String message) {
        super(message);
    }
}

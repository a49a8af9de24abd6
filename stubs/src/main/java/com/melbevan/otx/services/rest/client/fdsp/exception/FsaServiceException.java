/*
 * Stand-in for the host platform: the back end's error about field service actions.
 */
package com.melbevan.otx.services.rest.client.fdsp.exception;

public class FsaServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public FsaServiceException(String message) {
        super(message);
    }

    public FsaServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}

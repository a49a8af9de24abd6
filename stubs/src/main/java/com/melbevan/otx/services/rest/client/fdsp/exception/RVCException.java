/*
 * Stand-in for the host platform: the back end's error about repair verification codes.
 */
package com.melbevan.otx.services.rest.client.fdsp.exception;

public class RVCException extends Exception {

    private static final long serialVersionUID = 1L;

    public RVCException(String message) {
        super(message);
    }

    public RVCException(String message, Throwable cause) {
        super(message, cause);
    }
}

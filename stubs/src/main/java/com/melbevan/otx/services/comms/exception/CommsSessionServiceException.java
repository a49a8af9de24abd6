/*
 * Stand-in for the host platform: the comms session service's error.
 */
package com.melbevan.otx.services.comms.exception;

public class CommsSessionServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CommsSessionServiceException(String message) {
        super(message);
    }
}

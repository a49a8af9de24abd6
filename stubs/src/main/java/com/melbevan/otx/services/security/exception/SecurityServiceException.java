/*
 * Stand-in for the host platform: the key server's error.
 */
package com.melbevan.otx.services.security.exception;

public class SecurityServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public SecurityServiceException(String message) {
        super(message);
    }
}

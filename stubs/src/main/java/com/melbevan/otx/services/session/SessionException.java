/*
 * Stand-in for the host platform: the diagnostic session service's error.
 */
package com.melbevan.otx.services.session;

public class SessionException extends Exception {

    private static final long serialVersionUID = 1L;

    public SessionException(String message) {
        super(message);
    }

    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}

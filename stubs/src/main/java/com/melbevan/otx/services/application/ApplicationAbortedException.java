/*
 * Stand-in for the host platform: an application that was aborted.
 */
package com.melbevan.otx.services.application;

public class ApplicationAbortedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApplicationAbortedException(String message) {
        super(message);
    }

    public ApplicationAbortedException(Throwable cause) {
        super(cause);
    }
}

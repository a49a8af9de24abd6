/*
 * Stand-in for the host platform: an application that could not be aborted.
 */
package com.melbevan.otx.services.application;

public class AbortFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public AbortFailedException(String message) {
        super(message);
    }
}

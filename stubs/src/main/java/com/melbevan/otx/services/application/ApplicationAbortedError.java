/*
 * Stand-in for the host platform: the error thrown in an application's thread when the platform aborts it.
 */
package com.melbevan.otx.services.application;

public class ApplicationAbortedError extends Error {

    private static final long serialVersionUID = 1L;

    public ApplicationAbortedError(String message) {
        super(message);
    }
}

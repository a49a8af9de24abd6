/*
 * Stand-in for the host platform: the application service's error.
 */
package com.melbevan.otx.services.application;

public class ApplicationServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApplicationServiceException(String message) {
        super(message);
    }
}

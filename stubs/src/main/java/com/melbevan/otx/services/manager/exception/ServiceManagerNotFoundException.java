/*
 * Stand-in for the host platform's SDK: the platform has not started its service manager.
 */
package com.melbevan.otx.services.manager.exception;

public class ServiceManagerNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceManagerNotFoundException(String message) {
        super(message);
    }
}

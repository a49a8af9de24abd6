/*
 * Stand-in for the host platform's SDK: no service of the asked type is registered.
 */
package com.melbevan.otx.services.manager.exception;

public class ServiceNotAvailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceNotAvailableException(String message) {
        super(message);
    }
}

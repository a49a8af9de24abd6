/*
 * Stand-in for the host platform: the error of a vehicle connection that cannot be opened.
 */
package com.melbevan.otx.services.deviceconnection.exception;

public class VehicleConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public VehicleConnectionException(String message) {
        super(message);
    }

    public VehicleConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Stand-in for the host platform: the error of a measurement connection.
 */
package com.melbevan.otx.services.deviceconnection.exception;

public class DeviceConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public DeviceConnectionException(String message) {
        super(message);
    }

    public DeviceConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}

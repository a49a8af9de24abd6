/*
 * Stand-in for the host platform: a vehicle model that cannot be submitted.
 */
package com.melbevan.otx.services.vehicle.exception;

public class VehicleSubmitException extends Exception {

    private static final long serialVersionUID = 1L;

    public VehicleSubmitException(String message) {
        super(message);
    }
}

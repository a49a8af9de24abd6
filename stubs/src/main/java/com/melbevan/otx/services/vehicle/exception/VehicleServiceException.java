/*
 * Stand-in for the host platform: the vehicle service's error.
 */
package com.melbevan.otx.services.vehicle.exception;

import com.melbevan.otx.command.exception.FdrsRuntimeException;

/**
 * Unchecked, as the platform's other runtime errors: some callers of GetVehicleData catch it, others let it pass.
 */
public class VehicleServiceException extends FdrsRuntimeException {

    private static final long serialVersionUID = 1L;

    public VehicleServiceException(String message) {
        super(message);
    }

    public VehicleServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}

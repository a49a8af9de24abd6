/*
 * Stand-in for the host platform: tester access interfaces that cannot be resolved.
 */
package com.melbevan.otx.services.vehicle.exception;

public class TAIResolutionException extends Exception {

    private static final long serialVersionUID = 1L;

    public TAIResolutionException(String message, Throwable cause) {
        super(message, cause);
    }
}

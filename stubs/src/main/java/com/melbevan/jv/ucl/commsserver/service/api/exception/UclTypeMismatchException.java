/*
 * Stand-in for the UCL comms server API: a parameter value read as a type it does not have.
 */
package com.melbevan.jv.ucl.commsserver.service.api.exception;

public class UclTypeMismatchException extends Exception {

    private static final long serialVersionUID = 1L;

    public UclTypeMismatchException(String message) {
        super(message);
    }
}

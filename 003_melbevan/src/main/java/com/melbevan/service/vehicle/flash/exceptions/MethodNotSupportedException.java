package com.melbevan.service.vehicle.flash.exceptions;

/**
 * Thrown to indicate that the method is not supported.
 */
public class MethodNotSupportedException extends FlashActionException {

    private static final long serialVersionUID = -4437939477215506786L;

    /**
     * Instantiates a new method not supported exception.
     */
    public MethodNotSupportedException() {
        // This subclasses FlashActionException, so a catch for that type also catches this one.
        // Put this catch clause first if it must be handled separately.
        super();
    }
    
    /**
     * Instantiates a new method not supported exception.
     *
     * @param msg the msg
     */
    public MethodNotSupportedException(String msg) {
        super(msg);
    }
    
    /**
     * Instantiates a new method not supported exception.
     *
     * @param cause the cause
     */
    public MethodNotSupportedException(Throwable cause) {
        super(cause);
    }

    /**
     * Instantiates a new method not supported exception.
     *
     * @param msg the msg
     * @param cause the cause
     */
    public MethodNotSupportedException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
}

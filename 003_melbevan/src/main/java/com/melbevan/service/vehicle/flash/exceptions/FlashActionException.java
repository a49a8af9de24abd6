package com.melbevan.service.vehicle.flash.exceptions;

/**
 * Used for exceptions relating to the Flash Actions.
 */
public class FlashActionException extends Exception {

    private static final long serialVersionUID = -2361814952087135554L;

    /**
     * Instantiates a new flash action exception.
     */
    public FlashActionException() {
        // This is a checked exception, so callers must catch it or declare it.
        super();
    }

    /**
     * Instantiates a new flash action exception.
     *
     * @param message the message
     */
    public FlashActionException(String message) {
        super(message);
    }

    /**
     * Instantiates a new flash action exception.
     *
     * @param cause the cause
     */
    public FlashActionException(Throwable cause) {
        // Throwable uses cause.toString() as the message, or null if the cause is null.
        super(cause);
    }
    
    /**
     * Instantiates a new flash action exception.
     *
     * @param message the message
     * @param cause the cause
     */
    public FlashActionException(String message, Throwable cause) {
        super(message, cause);
    }
    
}

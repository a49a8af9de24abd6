package com.melbevan.etis.runtime.services.vehicle.comms.parser;

/**
 * Raised when a flash file cannot be read or its content does not follow its format.
 */
public class ParsingException extends Exception {

    /**
     * Kept fixed so serialized instances stay readable.
     */
    private static final long serialVersionUID = -3218461939276459120L;

    public ParsingException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying I/O or format error and its stack trace.
     */
    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}

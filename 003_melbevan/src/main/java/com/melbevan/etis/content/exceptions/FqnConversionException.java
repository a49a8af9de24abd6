package com.melbevan.etis.content.exceptions;

/**
 * Thrown when a Key and Fqn pair fails to convert properly.
 * 
 *
 */
public class FqnConversionException extends Exception {
    /**
     * A checked exception, so callers converting between Key and Fqn must handle it.
     */
    private static final long serialVersionUID = 3932919963606152474L;

    /**
     * Constructor for FqnConversionException.
     */
    public FqnConversionException() {
        super();
    }

    /**
     * Constructor for FqnConversionException.
     * @param message
     * @param cause
     */
    public FqnConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor for FqnConversionException.
     * @param message
     */
    public FqnConversionException(String message) {
        super(message);
    }

    /**
     * Constructor for FqnConversionException.
     * @param cause
     */
    public FqnConversionException(Throwable cause) {
        super(cause);
    }
}

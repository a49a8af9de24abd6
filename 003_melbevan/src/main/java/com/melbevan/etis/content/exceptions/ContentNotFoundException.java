package com.melbevan.etis.content.exceptions;

/**
 * Thrown when the content repository holds nothing under the requested key.
 * A checked exception, so callers must decide what a missing item means to them.
 */
public class ContentNotFoundException extends Exception {

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 6209950153627711094L;

    /**
     * Constructor for ContentNotFoundException.
     * @param message
     */
    public ContentNotFoundException(String message) {
        super(message);
    }

    /**
     * Constructor for ContentNotFoundException.
     * @param message
     * @param cause
     */
    public ContentNotFoundException(String message, Throwable cause) {
        // Keeps the cause so the underlying failure stays in the stack trace.
        super(message, cause);
    }
}

package com.melbevan.etis.content.exceptions;

/**
 * Thrown when the content repository fails to read, store or remove content.
 * Unchecked, so content streams and readers can be opened without a catch at every caller.
 */
public class RepositoryException extends RuntimeException {

    /**
     * Fixed so that a change to the class does not break reading serialized instances.
     */
    private static final long serialVersionUID = -4470254327432160731L;

    /**
     * Constructor for RepositoryException.
     * @param message
     */
    public RepositoryException(String message) {
        super(message);
    }

    /**
     * Constructor for RepositoryException.
     * @param message
     * @param cause
     */
    public RepositoryException(String message, Throwable cause) {
        // Wraps the lower-level failure as its cause, so callers need no checked exception to see
        // it.
        super(message, cause);
    }
}

/*
 * Checked exception that carries only a caller-supplied message and adds no fields or behaviour
 * beyond Exception.
 */
package com.melbevan.etis.deliverable.exceptions;

public class NoDeliverableFoundException extends Exception {

    private static final long serialVersionUID = 3706107103007691209L;

    /**
     * Constructor.
     *
     * @param message The Exception message.
     */
    public NoDeliverableFoundException(String message) {
        super(message);
    }
}

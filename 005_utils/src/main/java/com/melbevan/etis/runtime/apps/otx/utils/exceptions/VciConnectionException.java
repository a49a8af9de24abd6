/*
 * Unchecked exception built directly on RuntimeException, outside the OTX and measure hierarchies,
 * so methods can throw it without declaring it.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class VciConnectionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     */
    public VciConnectionException() {
        super();
    }

    public VciConnectionException(String message) {
        super(message);
    }

    /**
     * With only a cause, Throwable sets the message to the cause's toString.
     */
    public VciConnectionException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor with message and cause.
     */
    public VciConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}

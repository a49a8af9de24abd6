package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Exception thrown for a validity error in a given data item.
 */

public class ValidityException extends OTXException {
    /**
     * Unchecked error for a data item that fails a validity check, with an optional cause.
     */
    private static final long serialVersionUID = 1L;

    public ValidityException(String msg) {
	super(msg);
    }

    public ValidityException(String msg, Throwable cause) {
	super(msg, cause);
    }
}

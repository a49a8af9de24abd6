package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Base exception for quantity and unit errors.
 */
public class QuantityException extends OTXException {
    /**
     * Base for unit and quantity errors; it is unchecked through OTXException.
     */
    private static final long serialVersionUID = 1L;

    public QuantityException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

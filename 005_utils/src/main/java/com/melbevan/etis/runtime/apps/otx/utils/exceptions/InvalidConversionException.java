/*
 * QuantityException subtype, and so also an OTXException; it carries only the message given at
 * construction.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Exception for an invalid quantity conversion.
 */
public class InvalidConversionException extends QuantityException {
    private static final long serialVersionUID = 1L;

    public InvalidConversionException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

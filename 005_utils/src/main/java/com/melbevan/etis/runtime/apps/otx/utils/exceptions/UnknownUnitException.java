/*
 * QuantityException subtype, a sibling of the invalid-conversion exception, so one
 * QuantityException handler covers both.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Exception for specifying unknown units.
 */
public class UnknownUnitException extends QuantityException {
    private static final long serialVersionUID = 1L;

    public UnknownUnitException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

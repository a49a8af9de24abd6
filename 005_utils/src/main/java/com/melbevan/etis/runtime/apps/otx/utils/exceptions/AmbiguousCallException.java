package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Method call fails due to ambiguous call to multiple methods.
 */
public class AmbiguousCallException extends MeasureException {
    /**
     * Raised when a call could match more than one method; unchecked through MeasureException.
     */
    private static final long serialVersionUID = 1L;

    public AmbiguousCallException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

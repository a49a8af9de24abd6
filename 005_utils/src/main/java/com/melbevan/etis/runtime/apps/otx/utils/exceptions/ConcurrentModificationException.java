/*
 * Message-only MeasureException; inside this package its simple name shadows
 * java.util.ConcurrentModificationException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Concurrent modification exception.
 */
public class ConcurrentModificationException extends MeasureException {

    private static final long serialVersionUID = 1L;

    public ConcurrentModificationException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

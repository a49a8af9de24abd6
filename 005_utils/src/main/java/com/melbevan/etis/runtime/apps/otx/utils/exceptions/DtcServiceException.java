/*
 * Checked exception that the DTC commands' execute methods declare, offering every standard
 * Exception constructor form, including the form with no arguments.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class DtcServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public DtcServiceException() {
    }

    public DtcServiceException(String message) {
	super(message);
    }

    public DtcServiceException(String message, Throwable cause) {
	super(message, cause);
    }

    public DtcServiceException(Throwable cause) {
	super(cause);
    }

    /**
     * If writableStackTrace is false, no stack trace is captured.
     */
    public DtcServiceException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
	super(message, cause, enableSuppression, writableStackTrace);
    }

}

/*
 * Extends OTXException directly rather than ScreenException, so ScreenException handlers do not
 * catch it.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class ScreenOpenException extends OTXException {

    private static final long serialVersionUID = 1L;

    public ScreenOpenException(String msg) {
	super(msg);
    }

    public ScreenOpenException(String msg, Throwable cause) {
	super(msg, cause);
    }
}

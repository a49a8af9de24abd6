/*
 * OTXException subtype with message and message-plus-cause forms; catching it does not catch
 * ScreenOpenException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class ScreenException extends OTXException {

	private static final long serialVersionUID = 1L;

	public ScreenException(String msg) {
		super(msg);
	}

	public ScreenException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

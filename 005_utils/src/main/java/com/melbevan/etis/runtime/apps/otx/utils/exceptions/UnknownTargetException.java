/*
 * OTXException subtype with message and message-plus-cause constructors, adding no fields beyond
 * those OTXException holds.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Exception for an unknown target.
 */
public class UnknownTargetException extends OTXException {
	private static final long serialVersionUID = 1L;

	public UnknownTargetException(String msg) {
		super(msg);
	}

	public UnknownTargetException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

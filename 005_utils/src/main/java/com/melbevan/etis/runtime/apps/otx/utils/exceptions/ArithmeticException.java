/*
 * Message-only OTXException; inside this package its simple name shadows
 * java.lang.ArithmeticException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class ArithmeticException extends OTXException {
	private static final long serialVersionUID = 1L;

	public ArithmeticException(String msg) {
		super(msg);
	}
}

/*
 * Checked exception for XSL processing failures, with optional message.
 */
package com.melbevan.xsl;

public class XSLProcessorException extends Exception {
	public XSLProcessorException() {
		super();
	}

	public XSLProcessorException(String msg) {
		super(msg);
	}
}

/*
 * OTXException subtype that carries only a message and has no cause constructor.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class InvalidReferenceException extends OTXException {
	private static final long serialVersionUID = 1L;

	public InvalidReferenceException(String msg) {
		super(msg);
	}
}

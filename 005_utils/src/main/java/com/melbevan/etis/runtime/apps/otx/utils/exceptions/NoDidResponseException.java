/*
 * CommsException subtype offering no-argument, message, cause and message-plus-cause constructors,
 * each forwarding to the matching superclass constructor.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

import com.melbevan.etis.runtime.services.common.exceptions.CommsException;

public class NoDidResponseException extends CommsException {
	private static final long serialVersionUID = -1857933167046248159L;

	/**
	 * Relies on the implicit no-argument superclass call.
	 */
	public NoDidResponseException() {
	}

	public NoDidResponseException(String message) {
		super(message); 
	}

	public NoDidResponseException(Throwable cause) {
		super(cause);
	} 

	public NoDidResponseException(String message, Throwable cause) {
		super(message, cause);
	} 

}

package com.melbevan.etis.runtime.services.common.exceptions;

/**
 * Raised when an ECU gave neither a positive nor a negative response to a request.
 */
public class NoResponseException extends CommsException {

	private static final long serialVersionUID = -8420945402137640171L;

	/**
	 * Takes only a message; no cause can be attached.
	 */
	public NoResponseException(String message) {
		super(message);
	}
}

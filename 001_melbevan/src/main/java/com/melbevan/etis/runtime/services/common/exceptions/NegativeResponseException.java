package com.melbevan.etis.runtime.services.common.exceptions;

/**
 * Raised when an ECU answered a request with negative responses only; it carries the negative
 * response code of the first one.
 */
public class NegativeResponseException extends CommsException {

	private static final long serialVersionUID = 6317815962418045123L;

	/**
	 * Kept apart from the message, so callers can branch on the code without parsing text. Any int
	 * is accepted unchecked.
	 */
	private final int negativeResponseExceptionCode;

	public NegativeResponseException(int negativeResponseExceptionCode, String message) {
		super(message);
		this.negativeResponseExceptionCode = negativeResponseExceptionCode;
	}

	public int getNegativeResponseExceptionCode() {
		return negativeResponseExceptionCode;
	}
}

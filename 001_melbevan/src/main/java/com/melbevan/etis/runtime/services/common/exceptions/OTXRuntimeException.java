package com.melbevan.etis.runtime.services.common.exceptions;

/**
 * Unchecked error raised while an OTX application runs; BaseApplication ends the application
 * in state ERROR when one reaches it.
 */
public class OTXRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -2735150932786424719L;

	/**
	 * Unchecked, so it passes through OTX code without throws clauses, unlike the runtime's
	 * checked exceptions.
	 */
	public OTXRuntimeException(String message) {
		super(message);
	}

	public OTXRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public OTXRuntimeException(Throwable cause) {
		super(cause);
	}
}

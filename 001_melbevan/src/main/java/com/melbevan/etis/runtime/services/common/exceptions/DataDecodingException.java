package com.melbevan.etis.runtime.services.common.exceptions;

/**
 * Thrown when there is an error decoding the data given
 * 
 */
public class DataDecodingException extends DiagnosticServerException {

	/**
	 * Keep this value fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = 7881415390632950869L;

	/**
	 * Default constructor
	 */
	public DataDecodingException() {

	}

	/**
	 * Constructor with message
	 * 
	 * @param message error message
	 */
	public DataDecodingException(String message) {
		// Catchable as DiagnosticServerException or as CommsException. Catch blocks for this type
		// must come before those for either parent.
		super(message);
	}

	/**
	 * Constructor with cause
	 * 
	 * @param cause source of error
	 */
	public DataDecodingException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor with message and cause
	 * 
	 * @param message error message
	 * @param cause source of error
	 */
	public DataDecodingException(String message, Throwable cause) {
		super(message, cause);
	}

}

package com.melbevan.etis.runtime.services.common.exceptions;

/**
 * Thrown when there is an error converting data
 * 
 *
 */
public class DataConversionException extends CommsException {

	/**
	 * Keep this value fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = 426120984341766157L;

	/**
	 * Base constructor
	 */
	public DataConversionException() {
	}

	/**
	 * Base constructor
	 * 
	 * @param string message associated with the exception
	 */
	public DataConversionException(String string) {

		// A conversion failure is a CommsException but not a DiagnosticServerException, so
		// handlers for server errors won't catch it.
		super(string);
	}

	/**
	 * Base constructor
	 * 
	 * @param cause cause of the exception
	 */
	public DataConversionException(Throwable cause) {

		super(cause);
	}
}

package com.melbevan.etis.runtime.services.common.exceptions;

/**
 * This class is the base class for communication exceptions
 * 
 *
 */
public class CommsException extends FordEtisRuntimeException {

	/**
	 * Keep this value fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = -1463410492589621910L;

	/**
	 * Base constructor
	 */
	public CommsException() {
		// The no-argument constructor supplies a default message. Subclass no-argument
		// constructors reach it through the implicit super(), so their message is not null either.
		super("No further details supplied");
	}

	/**
	 * Base constructor
	 * 
	 * @param message message associated with the exception
	 */
	public CommsException(String message) {
		super(message);
	}

	/**
	 * Base constructor
	 * 
	 * @param cause cause of the exception
	 */
	public CommsException(Throwable cause) {
		super(cause);
	}

	/**
	 * Base constructor
	 * 
	 * @param message message associated with the exception
	 * @param cause cause of the exception
	 */
	public CommsException(String message, Throwable cause) {
		super(message, cause);
	}

}

package com.melbevan.etis.runtime.services.common.exceptions;

/**
 * This class is the base class for diagnostic server exceptions
 * 
 *
 */
public class DiagnosticServerException extends CommsException {

	/**
	 * Keep this value fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = -3833306918304941000L;

	/**
	 * Base constructor
	 */
	public DiagnosticServerException(){
	}

	/**
	 * Base constructor
	 * 
	 * @param string message associated with the exception
	 */
	public DiagnosticServerException(String string){

		super(string);
	}

	/**
	 * Base constructor
	 * 
	 * @param e cause of the exception
	 */
	public DiagnosticServerException(Throwable e){

		super(e);
	}

	/**
	 * Base constructor
	 * 
	 * @param message message associated with the exception
	 * @param e cause of the exception
	 */
	public DiagnosticServerException(String message, Throwable e) {

		super(message, e);
	}
}

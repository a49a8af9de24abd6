package com.melbevan.etis.runtime.services.common.exceptions;

/**
 * Thrown when no positive responses are received
 * 
 *
 */
public class NoPositiveResponsesException extends CommsException {

	/**
	 * Keep this value fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = -8021012807060794837L;
	
	/**
	 * Base constructor
	 */
	public NoPositiveResponsesException(){
		
	}
	
	/**
	 * Base constructor
	 * 
	 * @param message message associated with the exception
	 */
	public NoPositiveResponsesException(String message){
		
		// Extends CommsException directly, so handlers that catch only DiagnosticServerException
		// will not catch it.
		super(message);
	}

	/**
	 * Base constructor
	 * 
	 * @param cause cause of the exception
	 */
	public NoPositiveResponsesException(Throwable cause){
		
		super(cause);
	}
	
	/**
	 * Base constructor 
	 * 
	 * @param message message associated with the exception
	 * @param cause cause of the exception
	 */
	public NoPositiveResponsesException(String message, Throwable cause) {
		
		super(message, cause);
	}
	
}

package com.melbevan.etis.runtime.services.common.exceptions;

/**
 * Exception for errors reported by the VCI device
 * 
 *
 */
public class VciDeviceException extends CommsException {
	/**
	 * Keep this value fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = -8021012807060794837L;

	/**
	 * Base constructor
	 */
	public VciDeviceException() {
	}

	/**
	 * Base constructor
	 * 
	 * @param message message associated with the exception
	 */
	public VciDeviceException(String message) {
		// Extends CommsException directly, so device errors are not DiagnosticServerException
		// instances.
		super(message);
	}

	/**
	 * Base constructor
	 * 
	 * @param cause cause of the exception
	 */
	public VciDeviceException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Base constructor 
	 * 
	 * @param message message associated with the exception
	 * @param cause cause of the exception
	 */
	public VciDeviceException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

/*
 * Checked exception raised when vehicle software cannot be listed or supplied; each constructor
 * passes its message and/or cause straight to Exception.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider;

public class SoftwareUnavailableException extends Exception {
	private static final long serialVersionUID = -1860455282285113L;
	
	public SoftwareUnavailableException(String message) {
		super(message);
	}

	public SoftwareUnavailableException(Throwable cause) {
		super(cause);
	}

	public SoftwareUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

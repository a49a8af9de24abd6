/*
 * Exception for negative response code 0xf2, which getExceptionInstance loads by name for the
 * OTAModuleDiagPriorityRetryException constant. It passes 0xf2 and its own description to the
 * superclass, and getMnemonic returns OTAMDPR.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * The Class OTAModuleDiagPriorityRetryException.
 */
public class OTAModuleDiagPriorityRetryException extends ISO14229Exception {
	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "OTAMDPR";
	private static final String DESCRIPTION = "This response code indicates that another module on the vehicle capable of performing diagnostics was temporarily given priority over this tool";
	
	/**
	 * Instantiates a new OTA module diagnostic priority retry exception.
	 */
	public OTAModuleDiagPriorityRetryException() {
		super(0xf2, DESCRIPTION);
	}

	/** {@inheritDoc} */
	@Override
	public String getMnemonic() {
		return MNEMONIC;
	}
}

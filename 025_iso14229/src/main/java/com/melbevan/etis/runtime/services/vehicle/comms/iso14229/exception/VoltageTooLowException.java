/*
 * Models the negative response for a request refused because voltage at the server's primary pin
 * is too low, reporting a fixed code, description and mnemonic.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class VoltageTooLowException extends ISO14229Exception {

	private static final long serialVersionUID = 1L;
	private static final String MNEMONIC = "VTL";
	private static final String DESCRIPTION = "This response code indicates that the requested action will not be "
			+ "taken because the server prerequisite condition for voltage at "
			+ "the primary pin of the server (ECU) is not met (current voltage is "
			+ "below a preprogrammed maximum threshold).";

	public VoltageTooLowException() {
		// Code 147 is 0x93 in hex, one above the too-high voltage code.
		super(147, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

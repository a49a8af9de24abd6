/*
 * Models the negative response sent when a server finds the block sequence counter out of
 * sequence; the code and text are fixed at construction.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class WrongBlockSequenceCounterException extends ISO14229Exception {

	private static final long serialVersionUID = 1L;
	private static final String  MNEMONIC = "WBSC";
	private static final String  DESCRIPTION = "This return code shall be sent if the server detects an error in the " +
			"sequence of the blockSequenceCounter.";

	public WrongBlockSequenceCounterException() {
		// Code 115 is 0x73 in hex.
		super(115, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

/*
 * Exception for response code 0x74, mnemonic IAIBT. Its public no-argument constructor is what
 * GDSExceptionEnum calls reflectively, and its code and mnemonic must match the enum constant of
 * the same name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class IllegalAddressInBlockTransferException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "IAIBT";

	private static final String DESCRIPTION = "This response code indicates that the starting address included in a request message is either out of range , protected, the wrong type of memory for the receiving data, or cannot be written to for some reason.";

	public IllegalAddressInBlockTransferException() {
		super(0x74, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

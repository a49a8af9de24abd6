/*
 * Exception for response code 0x75, mnemonic IBCIBT. GDSExceptionEnum loads this class by its
 * simple name and calls the no-argument constructor, so renaming the class or removing that
 * constructor breaks lookups of 0x75.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class IllegalByteCountInBlockTransferException extends GDSException {
	
	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "IBCIBT";

	private static final String DESCRIPTION = "This response code indicates that the number of data bytes included in the request message is either more than the request message can accommodate, requires more memory than is available at the requested starting address, or cannot be handled by the software.";

	public IllegalByteCountInBlockTransferException() {
		super(0x75, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

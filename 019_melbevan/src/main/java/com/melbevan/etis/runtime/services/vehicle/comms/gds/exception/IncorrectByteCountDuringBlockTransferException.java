/*
 * Exception for response code 0x79, mnemonic IBCDBT. GDSExceptionEnum finds it by class name and
 * calls its no-argument constructor, which passes the fixed code and description upward.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class IncorrectByteCountDuringBlockTransferException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "IBCDBT";

	private static final String DESCRIPTION = "This response code indicates that the number of data bytes that was expected to be sent was not the same as the number of data bytes received.";

	public IncorrectByteCountDuringBlockTransferException() {
		super(0x79, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

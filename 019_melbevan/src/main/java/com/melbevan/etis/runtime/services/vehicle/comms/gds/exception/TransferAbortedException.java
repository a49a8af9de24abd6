/*
 * Exception for response code 0x72, mnemonic TA. GDSExceptionEnum creates it reflectively by class
 * name using the public no-argument constructor.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class TransferAbortedException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "TA";

	private static final String DESCRIPTION = "This response code indicates that a data transfer operation was halted due to some fault, but will not be completed later.";

	public TransferAbortedException() {
		super(0x72, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

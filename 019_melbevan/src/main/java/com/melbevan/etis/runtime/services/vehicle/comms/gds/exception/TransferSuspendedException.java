/*
 * Exception for response code 0x71, mnemonic TS. It is built by GDSExceptionEnum through the
 * no-argument constructor, which forwards the fixed code and description.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class TransferSuspendedException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "TS";

	private static final String DESCRIPTION = "This response code indicates that a data transfer operation was halted due to a fault. The active transferData sequence shall be aborted.";

	public TransferSuspendedException() {
		super(0x71, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

/*
 * Exception for response code 0x23, mnemonic RNC. Its no-argument constructor, called reflectively
 * by GDSExceptionEnum, passes the code and the fixed description to GDSException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class RoutineNotCompleteException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "RNC";

	private static final String DESCRIPTION = "This response code indicates that the request message was properly received by the server (ECU) and the routine, which has been initiated by the request message is already in process, but not yet completed.";

	public RoutineNotCompleteException() {
		super(0x23, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

/*
 * Exception for response code 0x10, mnemonic GR; GDSExceptionEnum creates it reflectively through
 * the public no-argument constructor, which passes the code and fixed description to GDSException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class GeneralRejectException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "GR";

	private static final String DESCRIPTION = "This response code indicates that the requested action has been rejected by the server.";

	public GeneralRejectException() {
		super(0x10, DESCRIPTION);
		
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

/*
 * Exception for response code 0x33, mnemonic SAD-SAR. GDSExceptionEnum builds it from the constant
 * of the same name, so the class name must match that constant exactly.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class SecurityAccessDeniedSecurityAccessRequestException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "SAD-SAR";

	private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server's security strategy has not been satisfied by the client.";

	public SecurityAccessDeniedSecurityAccessRequestException() {
		super(0x33, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

/*
 * Exception for response code 0x35, mnemonic IK. It is instantiated reflectively by
 * GDSExceptionEnum, so it keeps a public no-argument constructor; the code and mnemonic must equal
 * those of the enum constant InvalidKeyException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class InvalidKeyException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "IK";

	private static final String DESCRIPTION = "This response code indicates that the server has not given security access because the key sent by the client did not match with the key in the server's memory. This counts as an attempt to gain security. The server shall remain locked and increment its internal securityAccessFailed counter.";

	public InvalidKeyException() {
		super(0x35, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

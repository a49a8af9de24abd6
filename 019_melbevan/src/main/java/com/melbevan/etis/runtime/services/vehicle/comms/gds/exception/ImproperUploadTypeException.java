/*
 * Exception for response code 0x51, mnemonic IUT. It is built reflectively by GDSExceptionEnum
 * through the public no-argument constructor, which forwards the code and description to
 * GDSException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class ImproperUploadTypeException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "IUT";

	private static final String DESCRIPTION = "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not support the type of upload being attempted.";

	public ImproperUploadTypeException() {
		super(0x51, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

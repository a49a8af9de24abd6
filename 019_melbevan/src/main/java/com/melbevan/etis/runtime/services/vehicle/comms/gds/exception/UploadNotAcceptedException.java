/*
 * Exception for response code 0x50, mnemonic UNA. GDSExceptionEnum loads it by class name and
 * calls the public no-argument constructor to create a new instance.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class UploadNotAcceptedException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "UNA";

	private static final String DESCRIPTION = "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished due to some fault conditions.";

	public UploadNotAcceptedException() {
		super(0x50, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

/*
 * Exception for response code 0x41, mnemonic IDT. Its code and mnemonic repeat the matching
 * GDSExceptionEnum constant and must stay equal to it for both lookups to agree.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class ImproperDownloadTypeException extends GDSException {
 
	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "IDT";

	private static final String DESCRIPTION = "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not support the type of download being attempted.";

	public ImproperDownloadTypeException() {
		super(0x41, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

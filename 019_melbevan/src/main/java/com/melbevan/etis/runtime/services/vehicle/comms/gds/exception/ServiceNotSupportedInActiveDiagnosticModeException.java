/*
 * Exception for response code 0x80, mnemonic SNSIADM. GDSExceptionEnum loads it by simple name and
 * calls its no-argument constructor; the code here must equal the enum constant's code.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class ServiceNotSupportedInActiveDiagnosticModeException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "SNSIADM";

	private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server (ECU) does not support the requested service in the diagnostic mode (session) currently active.";

	public ServiceNotSupportedInActiveDiagnosticModeException() {
		super(0x80, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

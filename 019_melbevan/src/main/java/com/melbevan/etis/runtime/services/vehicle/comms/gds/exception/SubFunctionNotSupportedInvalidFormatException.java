/*
 * Exception for response code 0x12, mnemonic SFNS-IF. It is instantiated by GDSExceptionEnum
 * through the public no-argument constructor, which hands the code and description to
 * GDSException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class SubFunctionNotSupportedInvalidFormatException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "SFNS-IF";

	private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server does not support the service-specific parameters of the request message.";

	public SubFunctionNotSupportedInvalidFormatException() {
		super(0x12, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

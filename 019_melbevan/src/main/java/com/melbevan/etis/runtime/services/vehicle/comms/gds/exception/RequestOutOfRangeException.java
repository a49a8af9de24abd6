/*
 * Exception for response code 0x31, mnemonic ROOR. It is created by GDSExceptionEnum through the
 * public no-argument constructor, which forwards the code and description to GDSException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class RequestOutOfRangeException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "ROOR";

	private static final String DESCRIPTION = "This return code shall be sent if the transferRequestParameterRecord contains additional control parameters (e.g. additional address information) and this control information is invalid.";

	public RequestOutOfRangeException() {
		super(0x31, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

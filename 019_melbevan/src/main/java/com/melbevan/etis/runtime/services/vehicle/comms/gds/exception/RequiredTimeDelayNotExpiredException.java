/*
 * Exception for response code 0x37, mnemonic RTDNE. GDSExceptionEnum instantiates it reflectively
 * by class name, so its simple name and no-argument constructor must stay as they are.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class RequiredTimeDelayNotExpiredException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "RTDNE";

	private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the client's latest attempt to gain security access was initiated before the server's required timeout period had elapsed.";

	public RequiredTimeDelayNotExpiredException() {
		super(0x37, DESCRIPTION);		
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

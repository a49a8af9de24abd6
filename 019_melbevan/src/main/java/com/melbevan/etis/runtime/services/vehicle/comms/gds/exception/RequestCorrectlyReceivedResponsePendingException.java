/*
 * Exception for response code 0x78, mnemonic RCRRP. GDSExceptionEnum loads this class by its
 * simple name and calls the public no-argument constructor, which passes the code and the fixed
 * description to GDSException. The code and mnemonic repeat those of the matching enum constant
 * and must stay in step with it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class RequestCorrectlyReceivedResponsePendingException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "RCRRP";

	private static final String DESCRIPTION = "This response code indicates that the request message was received correctly, and that all parameters in the request message were valid, but the action to be performed is not yet completed and the server is not yet ready to receive another request. As soon as the requested service has been completed, the server shall send a positive response message or negative response message with a response code different from this.";

	public RequestCorrectlyReceivedResponsePendingException() {
		super(0x78, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

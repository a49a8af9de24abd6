/*
 * Exception for response code 0x76, mnemonic IBTT. It is created by GDSExceptionEnum through the
 * no-argument constructor, which hands the code and description to GDSException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class IllegalBlockTransferTypeException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "IBTT";

	private static final String DESCRIPTION = "This response code indicates that the transferRequestParameter(s) included in the transferData request message is (are) not valid for this application.";

	public IllegalBlockTransferTypeException() {
		super(0x76, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

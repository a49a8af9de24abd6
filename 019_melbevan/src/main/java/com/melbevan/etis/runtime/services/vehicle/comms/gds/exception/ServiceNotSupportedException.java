/*
 * Exception for response code 0x11, mnemonic SNS. It is created reflectively by GDSExceptionEnum
 * through the public no-argument constructor, which supplies the fixed code and description.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

public class ServiceNotSupportedException extends GDSException {

	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "SNS";

	private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server does not support the requested service.";

	public ServiceNotSupportedException() {
		super(0x11, DESCRIPTION);
	}

	public String getMnemonic() {
		return MNEMONIC;
	}

}

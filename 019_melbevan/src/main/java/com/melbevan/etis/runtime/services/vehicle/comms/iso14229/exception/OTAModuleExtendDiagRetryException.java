package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * The Class OTAModuleExtendDiagRetryException.
 */
public class OTAModuleExtendDiagRetryException extends ISO14229Exception {
	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "OTAMEDR";
	private static final String DESCRIPTION = "This response code indicates that the module was not allowed to perform extended diagnostics";
	
	/**
	 * Instantiates a new OTA module extend diagnostic retry exception.
	 */
	public OTAModuleExtendDiagRetryException() {
		// The code 0xf1 must equal the enum constant OTAModuleExtendDiagRetryException's code. The
		// enum builds this class by name through its no-argument constructor.
		super(0xf1, DESCRIPTION);
	}

	/** {@inheritDoc} */
	@Override
	public String getMnemonic() {
		return MNEMONIC;
	}
}

/*
 * Exception for negative response code 0xf0, loaded by name for the OTAEventProgressException
 * constant. The reflective lookup calls its public no-argument constructor, and getMnemonic
 * returns OTAEP.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * The Class OTAEventProgressException.
 */
public class OTAEventProgressException extends ISO14229Exception {
	private static final long serialVersionUID = 1L;

	private static final String MNEMONIC = "OTAEP";
	private static final String DESCRIPTION = "This response code indicates that an OTA event is in progress.";
	
	/**
	 * Instantiates a new OTA event progress exception.
	 */
	public OTAEventProgressException() {
		super(0xf0, DESCRIPTION);
	}

	/** {@inheritDoc} */
	@Override
	public String getMnemonic() {
		return MNEMONIC;
	}
}

/*
 * Exception for negative response code 0x37, created by class name through ISOExceptionEnum when
 * that code is looked up. It holds a fixed description and mnemonic.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class RequiredTimeDelayNotExpiredException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC = "";
    private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the client's latest attempt " +
            "to gain security access was initiated before the server's required timeout period had elapsed.";

    /**
     * The enum's factory calls this constructor, so it has to stay public and take no arguments.
     */
    public RequiredTimeDelayNotExpiredException() {
        super(0x37, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

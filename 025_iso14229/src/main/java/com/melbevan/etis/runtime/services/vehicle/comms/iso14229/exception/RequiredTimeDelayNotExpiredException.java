/*
 * Exception for code 0x37, mnemonic "RTDNE", instantiated by getExceptionInstance after the enum
 * resolves 0x37 to the constant of the same name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class RequiredTimeDelayNotExpiredException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "RTDNE";
    private final static String DESCRIPTION = "This response code indicates that the requested action will not be taken because the client's latest attempt to gain security access was initiated before the server's required timeout period had elapsed.";

    public RequiredTimeDelayNotExpiredException() {
        // Public and without arguments, so the reflective getConstructor() call succeeds.
        super(0x37, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

/*
 * Represents the ISO 14229 negative response in which a server refuses a sub-function that it
 * supports only in some other session. The no-argument constructor fixes the code and description,
 * and getMnemonic supplies the short label, so every instance carries identical data.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class SubFunctionNotSupportedInActiveSessionException extends
        ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String MNEMONIC = "SFNSIAS";
    private static final String DESCRIPTION = "This response code indicates that the requested action will not be " +
            "taken because the server does not support the " +
            "requested sub-function in the session currently active. " +
            "Within the programmingSession, negative response code SFNS " +
            "(subFunctionNotSupported) may optionally be reported instead " +
            "of negative response code SNFSIAS (subFunctionNotSupportedInActiveSession). " +
            "This response code shall only be used when the requested sub-function " +
            "is known to be supported in another session, otherwise response code SFNS " +
            "(subFunctionNotSupported) shall be used.";

    public SubFunctionNotSupportedInActiveSessionException() {
        // Hands code 126, written 0x7E in hex, and the fixed text to the ISO14229Exception
        // constructor.
        super(126, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

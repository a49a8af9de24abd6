/*
 * Exception for code 0x7F, mnemonic "SNSIAS". The enum maps 0x7F to the constant
 * ServiceNotSupportedInActiveSessionException, and getExceptionInstance loads this class by that
 * name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class ServiceNotSupportedInActiveSessionException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "SNSIAS";
    private final static String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server does not support the requested service in the session currently active. This response code shall only be used when the requested service is known to be supported in another session, otherwise response code SNS (serviceNotSupported) shall be used.";

    public ServiceNotSupportedInActiveSessionException() {
        // The public no-argument constructor is required by getConstructor(); it passes the fixed
        // code 0x7F and the description.
        super(0x7F, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

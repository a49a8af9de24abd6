/*
 * Exception for code 0x11, mnemonic "SNS", loaded by name from the matching enum constant and
 * built reflectively.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class ServiceNotSupportedException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "SNS";
    private final static String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server does not support the requested service.";

    public ServiceNotSupportedException() {
        // Passes the fixed code 0x11 and the description to ISO14229Exception.
        super(0x11, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

/*
 * Exception for code 0x12, mnemonic "SFNS". getExceptionInstanceForNRC(0x12) builds it by
 * reflection from the enum constant of the same name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class SubFunctionNotSupportedException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "SFNS";
    private final static String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server does not support the service-specific parameters of the request message.";

    public SubFunctionNotSupportedException() {
        // No-argument constructor that passes the fixed code 0x12 and the description, so
        // reflective creation works.
        super(0x12, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

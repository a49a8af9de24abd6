/*
 * Exception for code 0x33, mnemonic "SAD". getExceptionInstanceForNRC(0x33) creates it by
 * reflection through the same-named enum constant.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class SecurityAccessDeniedException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "SAD";
    private final static String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server's security strategy has not been satisfied by the client.";

    public SecurityAccessDeniedException() {
        // Passes the fixed code 0x33 and the description; there are no arguments, as reflection
        // requires.
        super(0x33, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

/*
 * Exception for code 0x14, mnemonic "RTL". getExceptionInstanceForNRC(0x14) builds one by
 * reflection from the same-named enum constant.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class ResponseTooLongException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "RTL";
    private final static String DESCRIPTION = "This response code shall be reported by the server if the response to be generated exceeds the maximum number of bytes available by the underlying network layer.";

    public ResponseTooLongException() {
        // Passes the fixed code 0x14 and the description to ISO14229Exception.
        super(0x14, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

/*
 * Exception for negative response code 0x13, mnemonic "IMLOIF". getExceptionInstanceForNRC builds
 * it by reflection, because its simple name matches the enum constant
 * IncorrectMessageLengthOrInvalidFormatException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class IncorrectMessageLengthOrInvalidFormatException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "IMLOIF";
    private final static String DESCRIPTION = "This response code indicates that the requested action will not be taken because the length of the received request message does not match the prescribed length for the specified service or because the format of the parameters does not match the prescribed format for the specified service.";

    public IncorrectMessageLengthOrInvalidFormatException() {
        // Code and description are fixed for every instance, and there are no arguments, so the
        // reflective getConstructor() lookup finds this constructor.
        super(0x13, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

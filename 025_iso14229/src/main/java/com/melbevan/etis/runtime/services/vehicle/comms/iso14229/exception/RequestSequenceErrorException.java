/*
 * Exception for negative response code 0x24, mnemonic "RSE". The enum maps 0x24 to the constant
 * RequestSequenceErrorException and loads this class by that name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class RequestSequenceErrorException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "RSE";
    private final static String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server expects a different sequence of request messages or message to that sent by the client. This may occur when sequence-sensitive requests are issued in the wrong order.";

    public RequestSequenceErrorException() {
        super(0x24, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        // Returns this class's own constant rather than reading the enum, so the enum and this
        // class each keep the mnemonic "RSE" separately.
        return MNEMONIC;
    }

}

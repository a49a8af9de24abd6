/*
 * Exception for code 0x78, mnemonic "RCRRP". getExceptionInstanceForNRC(0x78) returns a new
 * instance of it through the same-named enum constant and this class's public no-argument
 * constructor.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class RequestCorrectlyReceivedResponsePendingException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "RCRRP";
    private final static String DESCRIPTION = "This response code indicates that the request message was received correctly, and that all parameters in the request message were valid, but the action to be performed is not yet completed and the server is not yet ready to receive another request. As soon as the requested service has been completed, the server shall send a positive response message or negative response message with a response code different from this.";

    public RequestCorrectlyReceivedResponsePendingException() {
        // Code 0x78 and the description are identical for every instance; only the mnemonic comes
        // from the getMnemonic override below.
        super(0x78, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

/*
 * Exception for negative response code 0x78, with a fixed description and mnemonic. For example,
 * getExceptionInstanceForNRC(0x78) finds the enum constant, appends its name to the package
 * prefix, loads this class and calls its no-argument constructor.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class RequestCorrectlyReceivedResponsePendingException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC="";
    private static final String DESCRIPTION = "This response code indicates that the request message was received correctly, and that all parameters in the " +
            "request message were valid, but the action to be performed is not yet completed and the server is not yet ready to " +
            "receive another request. As soon as the requested service has been completed, the server shall send a positive response " +
            "message or negative response message with a response code different from this.";

    /**
     * The code passed here equals the key the enum map uses for this class.
     */
    public RequestCorrectlyReceivedResponsePendingException() {
        super(0x78, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

/*
 * Models response code 0x78 as an exception. The constructor fixes that code and its description,
 * and getMnemonic returns the tag RCRRP.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.exception;

public class RequestCorrectlyReceivedResponsePendingException extends ISO15031Exception {

    private final static String MNEMONIC = "RCRRP";
    private final static String DESCRIPTION =
            "This response code indicates that the request message was received correctly, and that " +
                    "all parameters in the request message were valid, but the action to be performed is " +
                    "not yet completed and the server is not yet ready to receive another request. As " +
                    "soon as the requested service has been completed, the server shall send a positive " +
                    "response message or negative response message with a response code different from this.";

    /**
     * Instantiates a new request correctly received, response pending exception.
     */
    public RequestCorrectlyReceivedResponsePendingException() {
        // The description says that the server will later send a positive response, or a negative
        // one with another code. This exception therefore marks an exchange that is not yet
        // finished, not a rejected request.
        super(0x78, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

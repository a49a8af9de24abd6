/*
 * Models response code 0x21 as an exception. The constructor passes that fixed code and a canned
 * description to ISO15031Exception, and getMnemonic supplies the short tag BRR.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.exception;

/**
 * The Class BusyRepeatRequestException.
 */
public class BusyRepeatRequestException extends ISO15031Exception {

    private final static String MNEMONIC = "BRR";
    private final static String DESCRIPTION =
        "This response code indicates that the server is temporarily too busy to perform the " +
            "requested operation. In this circumstance, the client shall perform repetition of the " +
            "identical request message or another request message. The repetition of the request shall be " +
            "delayed by a time specified in the respective implementation documents.";

    /**
     * Instantiates a new busy repeat request exception.
     */
    public BusyRepeatRequestException() {
        // Every instance carries the same code and text, so callers can tell this case apart only
        // by type, code or mnemonic.
        super(0x21, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

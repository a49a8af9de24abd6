/*
 * Models the negative response for a request refused because the transmission is not in neutral,
 * the counterpart of the not-in-gear case, with a fixed code, description and mnemonic.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class TransmissionRangeNotInNeutralException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String  MNEMONIC = "TRNIN";
    private static final String  DESCRIPTION = "This response code indicates that the requested action will not be " +
            "taken because the server prerequisite condition for being in neutral " +
            "is not met (current transmission range is not in neutral).";

    public TransmissionRangeNotInNeutralException() {
        // Code 140 is 0x8C, one below the not-in-gear code.
        super(140, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

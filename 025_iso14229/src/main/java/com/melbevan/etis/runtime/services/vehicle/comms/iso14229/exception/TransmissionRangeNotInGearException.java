/*
 * Models the negative response for a request refused because the transmission is not in gear; the
 * constructor takes no arguments, so code, text and mnemonic never vary.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class TransmissionRangeNotInGearException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String  MNEMONIC = "TRNIG";
    private static final String  DESCRIPTION = "This response code indicates that the requested action will not be " +
            "taken because the server prerequisite condition for being in gear " +
            "is not met (current transmission range is not in gear).";

    public TransmissionRangeNotInGearException(){
        // Code 141 is 0x8D in hex.
        super(141, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

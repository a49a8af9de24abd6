/*
 * Models the negative response for a request declined because temperature is below the server's
 * programmed minimum; the constructor takes no arguments, so each instance reports identical code,
 * text and mnemonic.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class TemperatureTooLowException extends ISO14229Exception{

    private static final long serialVersionUID = 1L;
    private static final String  MNEMONIC = "TEMPTL";
    private static final String  DESCRIPTION = "This response code indicates that the requested action will not be " +
            "taken because the server prerequisite condition for temperature " +
            "is not met (current temperature is below a preprogrammed minimum " +
            "threshold).";

    public TemperatureTooLowException(){
        // Code 135, 0x87 in hex, is one above the too-high temperature code.
        super(135, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

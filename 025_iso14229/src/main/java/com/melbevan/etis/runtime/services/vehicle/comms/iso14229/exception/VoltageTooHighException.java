/*
 * Models the negative response for a request refused because voltage at the server's primary pin
 * is above its programmed maximum; code, description and mnemonic are constants shared by all
 * instances.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class VoltageTooHighException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String  MNEMONIC = "VTH";
    private static final String  DESCRIPTION = "This response code indicates that the requested action will not be " +
            "taken because the server prerequisite condition for voltage at " +
            "the primary pin of the server (ECU) is not met (current voltage is " +
            "above a preprogrammed maximum threshold).";

    public VoltageTooHighException() {
        // Code 146 is 0x92 in hex.
        super(146, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

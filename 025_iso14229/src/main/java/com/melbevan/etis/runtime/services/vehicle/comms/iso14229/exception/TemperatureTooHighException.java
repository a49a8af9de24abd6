/*
 * Models the negative response raised when a server declines a request because temperature exceeds
 * its programmed maximum; each instance carries the same code, text and mnemonic.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class TemperatureTooHighException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String MNEMONIC = "TEMPTH";
    private static final String DESCRIPTION = "This response code indicates that the requested action will not be "
            + "taken because the server prerequisite condition for temperature "
            + "is not met (current temperature is above a preprogrammed maximum "
            + "threshold).";

    public TemperatureTooHighException() {
        // Code 134 is 0x86 in hex.
        super(134, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

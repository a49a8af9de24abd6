/*
 * Models the negative response for a request refused because throttle or pedal position is below
 * its programmed minimum, pairing a fixed numeric code and description with the short label from
 * getMnemonic.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class ThrottlePedalTooLowException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String  MNEMONIC = "TPTL";
    private static final String  DESCRIPTION = "This response code indicates that the requested action will not be " +
            "taken because the server prerequisite condition for throttle/pedal position " +
            "is not met (current TP/APP is below a preprogrammed minimum " +
            "threshold).";

    public ThrottlePedalTooLowException() {
        // Passes code 139, which is 0x8B in hex.
        super(139, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

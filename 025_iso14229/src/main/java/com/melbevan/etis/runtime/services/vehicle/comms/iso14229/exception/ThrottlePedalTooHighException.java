/*
 * Models the negative response for a request refused because throttle or accelerator pedal
 * position is above its programmed maximum; the constructor and getMnemonic supply fixed values
 * shared by all instances.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class ThrottlePedalTooHighException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String  MNEMONIC = "TPTH";
    private static final String  DESCRIPTION = "This response code indicates that the requested action will not be " +
            "taken because the server prerequisite condition for throttle/pedal position " +
            "is not met (current TP/APP is above a preprogrammed maximum " +
            "threshold).";

    public ThrottlePedalTooHighException(){
        // Passes code 138, which is 0x8A in hex.
        super(138, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

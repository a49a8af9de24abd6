/*
 * Models the negative response for a request refused because the torque converter clutch is locked
 * or above its limit; every instance is built the same way and reports the same values.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class TorqueConverterClutchLockedException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String  MNEMONIC = "TCCL";
    private static final String  DESCRIPTION = "This response code indicates that the requested action will not be " +
            "taken because the server prerequisite condition for torque converter " +
            "clutch is not met (current TCC status is above a preprogrammed limit " +
            "or locked).";

    public TorqueConverterClutchLockedException(){
        // Code 145 is 0x91 in hex.
        super(145, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

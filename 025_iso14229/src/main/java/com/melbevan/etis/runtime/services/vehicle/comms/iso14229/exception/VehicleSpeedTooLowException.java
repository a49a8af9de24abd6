/*
 * Models the negative response for a request refused because vehicle speed is below its programmed
 * minimum; the argument-free constructor fixes every value the instance reports.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class VehicleSpeedTooLowException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String  MNEMONIC = "VSTL";
    private static final String  DESCRIPTION = "This response code indicates that the requested action will not be " +
            "taken because the server prerequisite condition for vehicle speed " +
            "is not met (current VS is below a preprogrammed " +
            "minimum threshold).";

    public VehicleSpeedTooLowException() {
        // Code 137, 0x89 in hex, is one above the too-high speed code.
        super(137, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

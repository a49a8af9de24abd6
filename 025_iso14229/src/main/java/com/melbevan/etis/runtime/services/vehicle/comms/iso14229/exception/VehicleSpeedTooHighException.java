/*
 * Models the negative response for a request refused because vehicle speed is above its programmed
 * maximum; all instances share one code, description and mnemonic.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class VehicleSpeedTooHighException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String  MNEMONIC = "VSTH";
    private static final String  DESCRIPTION = "This response code indicates that the requested action will not be " +
            "taken because the server prerequisite condition for vehicle speed " +
            "is not met (current VS is above a preprogrammed maximum threshold).";

    public VehicleSpeedTooHighException() {
        // Code 136 is 0x88 in hex.
        super(136, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

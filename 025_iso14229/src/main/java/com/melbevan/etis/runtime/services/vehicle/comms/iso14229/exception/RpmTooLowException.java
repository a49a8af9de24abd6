/*
 * Exception for code 0x82, mnemonic "RPMTL", paired by name with the enum constant
 * RpmTooLowException so it can be created by reflection.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class RpmTooLowException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "RPMTL";
    private final static String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server prerequisite condition for RPM is not met (current RPM is below a preprogrammed minimum threshold).";

    public RpmTooLowException() {
        // No-argument constructor that passes the fixed code 0x82 and the description.
        super(0x82, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

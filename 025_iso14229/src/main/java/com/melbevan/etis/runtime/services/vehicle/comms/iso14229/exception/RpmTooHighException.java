/*
 * Exception for code 0x81, mnemonic "RPMTH", paired by name with the enum constant
 * RpmTooHighException so it can be created by reflection.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class RpmTooHighException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "RPMTH";
    private final static String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server prerequisite condition for RPM is not met (current RPM is above a preprogrammed maximum threshold).";

    public RpmTooHighException() {
        // No-argument constructor that passes the fixed code 0x81 and the description.
        super(0x81, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

/*
 * Exception for negative response code 0x50, with a fixed description and mnemonic.
 * ISOExceptionEnum creates it by reflection from the constant of the same name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class UploadNotAcceptedException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC="";
    private static final String DESCRIPTION = "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished " +
            "due to some fault conditions.";

    /**
     * The enum's factory needs this public no-argument constructor.
     */
    public UploadNotAcceptedException() {
        super(0x50, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

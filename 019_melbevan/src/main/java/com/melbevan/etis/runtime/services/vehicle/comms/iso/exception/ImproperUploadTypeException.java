/*
 * Exception for negative response code 0x51, built with a fixed description and mnemonic.
 * ISOExceptionEnum finds it by reflection from the matching enum constant name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class ImproperUploadTypeException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC="";
    private static final String DESCRIPTION = "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished " +
            "because the server (ECU) does not support the type of upload being attempted.";

    /**
     * The code 0x51 must match the enum entry, so that the code looked up and the code carried by
     * the exception agree.
     */
    public ImproperUploadTypeException() {
        super(0x51, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

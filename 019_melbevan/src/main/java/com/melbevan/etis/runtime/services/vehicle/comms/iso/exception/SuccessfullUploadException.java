/*
 * Exception for response code 0x82, with the mnemonic "SU". ISOExceptionEnum creates it by
 * reflection from the constant of the same name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class SuccessfullUploadException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC = "SU";
    private static final String DESCRIPTION = "This response code indicates that an upload operation was completed successfully.";

    /**
     * The reflective factory needs this no-argument constructor.
     */
    public SuccessfullUploadException() {
        super(0x82, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

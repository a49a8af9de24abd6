/*
 * Exception for negative response code 0x84, with the mnemonic "MNRFU". ISOExceptionEnum resolves
 * it from the enum constant of the same name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class ModuleNotReadyForUploadException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC = "MNRFU";
    private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server (ECU) does not support " +
            "the requested service in the diagnostic mode (session) currently active.";

    /**
     * This constructor must stay public and without arguments for the reflective factory to work.
     */
    public ModuleNotReadyForUploadException() {
        super(0x84, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

/*
 * Exception for negative response code 0x83, with the mnemonic "MNRFD". ISOExceptionEnum
 * instantiates it by class name when 0x83 is looked up.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class ModuleNotReadyForDownloadException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC = "MNRFD";
    private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server (ECU) does not support " +
            "the requested service in the diagnostic mode (session) currently active.";

    /**
     * The no-argument signature is required, because getConstructor() is called without parameter
     * types.
     */
    public ModuleNotReadyForDownloadException() {
        super(0x83, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

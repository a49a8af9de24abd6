/*
 * Exception for negative response code 0x11, with the mnemonic "MNS" and a fixed description.
 * ISOExceptionEnum creates it from the matching enum constant name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class ModeNotSupportedException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC = "MNS";
    private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server " +
            "does not support the requested service.";

    /**
     * The reflective factory calls this public no-argument constructor.
     */
    public ModeNotSupportedException() {
        super(0x11, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

/*
 * Exception for negative response code 0x12, with the mnemonic "SFNS-IF". Its class name is
 * spelled exactly as the enum constant so that the reflective lookup resolves it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class SubFunctionNotSupportedInvaidFormatException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC = "SFNS-IF";
    private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server does not support " +
            "the service-specific parameters of the request message.";

    /**
     * Public and without arguments, as the reflective factory requires. The code matches the enum
     * entry.
     */
    public SubFunctionNotSupportedInvaidFormatException() {
        super(0x12, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

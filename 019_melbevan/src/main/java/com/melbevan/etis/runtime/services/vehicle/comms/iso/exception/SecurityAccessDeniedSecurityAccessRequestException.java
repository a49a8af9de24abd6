/*
 * Exception for negative response code 0x33, with the mnemonic "SAD-SAR". ISOExceptionEnum
 * instantiates it by reflection, using the matching constant name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class SecurityAccessDeniedSecurityAccessRequestException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC = "SAD-SAR";
    private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server's " +
            "security strategy has not been satisfied by the client.";

    /**
     * This constructor must be public and take no arguments, since the enum's factory uses
     * getConstructor().
     */
    public SecurityAccessDeniedSecurityAccessRequestException() {
        super(0x33, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

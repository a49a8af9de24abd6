/*
 * Exception for negative response code 0x35, created by reflection through ISOExceptionEnum. Its
 * class name shares its simple name with java.security.InvalidKeyException, so files that import
 * both must qualify one of them.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class InvalidKeyException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC="";
    private static final String DESCRIPTION = "This response code indicates that the server has not given security access because the key " +
            "sent by the client did not match with the key in the server's memory. This counts as an attempt " +
            "to gain security. The server shall remain locked and increment its internal securityAccessFailed counter.";
    /**
     * The enum's factory needs this constructor to be public and to take no arguments.
     */
    public InvalidKeyException() {
        super(0x35, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

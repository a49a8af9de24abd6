/*
 * Exception for negative response code 0x35, mnemonic "IK". It is created by
 * ISO14229ExceptionEnum.getExceptionInstance because its simple name equals the enum constant's
 * name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class InvalidKeyException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "IK";
    private final static String DESCRIPTION = "This response code indicates that the server has not given security access because the key sent by the client did not match with the key in the server's memory. This counts as an attempt to gain security. The server shall remain locked and increment its internal securityAccessFailed counter.";

    public InvalidKeyException() {
        // This public no-argument form is the one getConstructor() looks up; it passes the fixed
        // code 0x35 and the description.
        super(0x35, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

/*
 * Exception for negative response code 0x79. It is the class that ISOExceptionEnum creates by
 * reflection for that code.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class IncorrectByteCountException extends ISOException {
    private static final long serialVersionUID = 1L;

    /**
     * This mnemonic is the same string as in the ISOExceptionEnum entry for 0x79.
     */
    private static final String MNEMONIC = "IBCDBT";
    private static final String DESCRIPTION = "This response code indicates that the number of data bytes that was expected to be " +
            "sent was not the same as the number of data bytes received.";

    /**
     * Public and without arguments, as the reflective factory requires.
     */
    public IncorrectByteCountException() {
        super(0x79, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

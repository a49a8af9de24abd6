/*
 * Exception for code 0x90, mnemonic "SLNIP", produced reflectively when the enum resolves 0x90 to
 * the same-named constant.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class ShifterLeverNotInParkException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "SLNIP";
    private final static String DESCRIPTION = "For safety reasons, this is required before beginning certain tests, and must be maintained for the entire duration of the test.";

    public ShifterLeverNotInParkException() {
        // Passes the fixed code 0x90 and the description to ISO14229Exception.
        super(0x90, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

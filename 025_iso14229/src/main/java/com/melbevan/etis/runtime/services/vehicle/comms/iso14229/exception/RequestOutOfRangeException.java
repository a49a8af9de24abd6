/*
 * Exception for code 0x31, mnemonic "ROOR", made by reflection from the matching
 * ISO14229ExceptionEnum constant.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class RequestOutOfRangeException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "ROOR";
    private final static String DESCRIPTION = "This return code shall be sent if the transferRequestParameterRecord contains additional control parameters (e.g. additional address information) and this control information is invalid.";

    public RequestOutOfRangeException() {
        // The code and description are fixed, and the no-argument form lets getConstructor() find
        // this constructor.
        super(0x31, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

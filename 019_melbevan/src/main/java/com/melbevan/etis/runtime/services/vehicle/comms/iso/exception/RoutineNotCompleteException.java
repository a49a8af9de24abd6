/*
 * Exception for negative response code 0x23, with the mnemonic "RNC" and a fixed description.
 * ISOExceptionEnum finds it by the enum constant of the same name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class RoutineNotCompleteException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC = "RNC";
    private static final String DESCRIPTION = "This response code indicates that the request message was properly received by the server (ECU) and the " +
            "routine, which has been initiated by the request message is already in process, but not yet completed.";

    /**
     * If this constructor took arguments, getExceptionInstanceForNRC would wrap the reflective
     * failure in a DiagnosticServerException.
     */
    public RoutineNotCompleteException() {
        super(0x23, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

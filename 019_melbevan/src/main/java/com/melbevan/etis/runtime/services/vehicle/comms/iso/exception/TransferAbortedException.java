/*
 * Exception for negative response code 0x72, with a fixed description and mnemonic.
 * ISOExceptionEnum creates it from the matching constant name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class TransferAbortedException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC="";
    private static final String DESCRIPTION = "This response code indicates that a data transfer operation was halted due to some fault, but will not be completed later.";

    /**
     * The enum's reflective factory calls this public no-argument constructor.
     */
    public TransferAbortedException() {
        super(0x72, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

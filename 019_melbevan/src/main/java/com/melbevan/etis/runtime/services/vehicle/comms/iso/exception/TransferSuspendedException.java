/*
 * Exception for negative response code 0x71, with a fixed description and mnemonic.
 * ISOExceptionEnum loads it by the matching constant name and instantiates it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class TransferSuspendedException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC="";
    private static final String DESCRIPTION = "This response code indicates that a data transfer operation was halted due to a fault. The active " +
            "transferData sequence shall be aborted.";

    /**
     * This constructor has to stay public and take no arguments for getConstructor() to find it.
     */
    public TransferSuspendedException() {
        super(0x71, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

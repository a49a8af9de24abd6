/*
 * Models the negative response for a data transfer halted by a fault, after which, as the
 * description states, the active transfer sequence is to be aborted.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class TransferDataSuspendedException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String  MNEMONIC = "TDS";
    private static final String  DESCRIPTION = "This response code indicates that a data transfer operation was " +
											 	"halted due to a fault. The active transferData sequence shall be " +
											 	"aborted.";

    public TransferDataSuspendedException(){
        // Code 113 is 0x71 in hex.
        super(113, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

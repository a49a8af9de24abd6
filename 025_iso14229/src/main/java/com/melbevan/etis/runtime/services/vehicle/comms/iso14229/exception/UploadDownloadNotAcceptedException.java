/*
 * Models the negative response for an upload or download to server memory that fault conditions
 * prevent; a fixed code and text go to the superclass.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class UploadDownloadNotAcceptedException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;
    private static final String  MNEMONIC = "UDNA";
    private static final String  DESCRIPTION = "This response code indicates that an attempt to upload/download to " +
            "a server's memory cannot be accomplished due to fault " +
            "conditions.";

    public UploadDownloadNotAcceptedException() {
        // Code 112 is 0x70 in hex.
        super(112, DESCRIPTION);
    }

    public String getMnemonic() {
        return MNEMONIC;
    }

}

/*
 * Exception for negative response code 0x75, with a fixed description and mnemonic. It is found by
 * name through ISOExceptionEnum, so renaming the class without renaming the enum constant makes
 * getExceptionInstanceForNRC throw DiagnosticServerException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class IllegalByteCountInBlockTransferException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC="";
    private static final String DESCRIPTION = "This response code indicates that the number of data bytes included in the request message is either " +
            "more than the request message can accommodate, requires more memory than is available at the requested " +
            "starting address, or cannot be handled by the software.";

    /**
     * This no-argument constructor is the only way the enum's reflective factory can create this
     * exception.
     */
    public IllegalByteCountInBlockTransferException() {
        super(0x75, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

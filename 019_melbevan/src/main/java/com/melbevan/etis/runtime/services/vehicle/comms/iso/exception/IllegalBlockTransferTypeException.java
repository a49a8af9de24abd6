/*
 * Exception for negative response code 0x76, holding a fixed description and mnemonic. Its class
 * name must equal the ISOExceptionEnum constant name so that the reflective class lookup finds it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class IllegalBlockTransferTypeException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC="";
    private static final String DESCRIPTION = "This response code indicates that the transferRequestParameter(s) included in the transferData " +
            "request message is (are) not valid for this application.";

    /**
     * The code passed here matches the ISOExceptionEnum entry for this class.
     */
    public IllegalBlockTransferTypeException() {
        super(0x76, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

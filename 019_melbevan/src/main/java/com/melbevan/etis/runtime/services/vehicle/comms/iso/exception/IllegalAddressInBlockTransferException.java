/*
 * Exception for negative response code 0x74, built with a fixed description.
 * ISOExceptionEnum.getExceptionInstanceForNRC creates it by reflection, using the full class name
 * formed from the package and the enum constant name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class IllegalAddressInBlockTransferException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC="";
    private static final String DESCRIPTION = "This response code indicates that the starting address included in a request message is either " +
            "out of range , protected, the wrong type of memory for the receiving data, or cannot be written to for some reason.";

    /**
     * This constructor has to stay public and take no arguments, because the reflective lookup
     * calls getConstructor() with no parameters.
     */
    public IllegalAddressInBlockTransferException() {
        super(0x74, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

/*
 * Exception for code 0x25, mnemonic "NRFSC", built when getExceptionInstanceForNRC(0x25) resolves
 * to the enum constant of the same name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

public class NoResponseFromSubnetComponentException extends ISO14229Exception {

    private static final long serialVersionUID = 1L;

    /* Constants */
    private final static String MNEMONIC = "NRFSC";
    private final static String DESCRIPTION = "This response code indicates that the server has received the request but the requested action could not be performed by the server, as a subnet component which is necessary to supply the requested information did not respond within the specified time.";

    public NoResponseFromSubnetComponentException() {
        // Takes no arguments, as reflective creation requires; the code and description are the
        // same for every instance.
        super(0x25, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }

}

/*
 * Exception for negative response code 0x31, with a fixed description and mnemonic.
 * ISOExceptionEnum creates it by reflection from the matching enum constant name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class RequestOutOfRangeException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC = "";
    private static final String DESCRIPTION = "This return code shall be sent if the transferRequestParameterRecord contains additional control parameters " +
            "(e.g. additional address information) and this control information is invalid.";

    /**
     * This public no-argument constructor is what the reflective factory needs. Its code matches
     * the enum entry.
     */
    public RequestOutOfRangeException() {
        super(0x31, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

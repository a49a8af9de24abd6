/*
 * Exception for negative response code 0x41, created through
 * ISOExceptionEnum.getExceptionInstanceForNRC from its class name. It carries a fixed description
 * and mnemonic.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

public class ImproperDownloadTypeException extends ISOException {
    private static final long serialVersionUID = 1L;

    private static final String MNEMONIC="";
    private static final String DESCRIPTION = "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished " +
            "because the server (ECU) does not support the type of download being attempted.";

    /**
     * The reflective factory calls this public no-argument constructor. Adding parameters would
     * make the lookup fail with NoSuchMethodException.
     */
    public ImproperDownloadTypeException() {
        super(0x41, DESCRIPTION);
    }

    @Override
    public String getMnemonic() {
        return MNEMONIC;
    }
}

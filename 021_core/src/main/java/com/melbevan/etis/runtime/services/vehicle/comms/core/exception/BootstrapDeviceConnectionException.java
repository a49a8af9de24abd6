package com.melbevan.etis.runtime.services.vehicle.comms.core.exception;

import com.melbevan.etis.runtime.services.common.exceptions.CommsException;

/**
 * Exception detailing that the service bootstrapper required a valid connection to be opened against the VCI device,
 * but failed.
 */
public class BootstrapDeviceConnectionException extends CommsException {

    /**
     * Changing this value makes serialized instances written earlier fail to deserialize.
     */
    private static final long serialVersionUID = -6866245924089851344L;

    public BootstrapDeviceConnectionException(final String msg) {
        super(msg);
    }

    /**
     * Constructor.
     *
     * @param cause Cause of this exception
     */
    public BootstrapDeviceConnectionException(final Throwable cause) {
        super(cause);
    }

    /**
     * Keeps the message and the cause, so the stack trace shows why the device connection could
     * not be opened.
     */
    public BootstrapDeviceConnectionException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}

package com.melbevan.etis.runtime.services.vehicle.comms.core.exception;

import com.melbevan.etis.runtime.services.common.exceptions.CommsException;

/**
 * An exception caused by the vehicle returning an unknown device type.
 */
public class UnknownDeviceTypeException extends CommsException {
    /**
     * Changing this value makes serialized instances written earlier fail to deserialize.
     */
    private static final long serialVersionUID = -5135888315591181087L;

    /**
     * Default constructor.
     */
    public UnknownDeviceTypeException() {
        super();
    }

    public UnknownDeviceTypeException(String msg) {
        super(msg);
    }

    /**
     * Constructor.
     *
     * @param cause Cause of this exception
     */
    public UnknownDeviceTypeException(final Throwable cause) {
        super(cause);
    }

    /**
     * Use this form when wrapping a lower-level failure so the original cause stays in the chain.
     */
    public UnknownDeviceTypeException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}

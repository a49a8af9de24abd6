package com.melbevan.etis.runtime.services.vehicle.comms.core.exception;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;

/**
 * Exception thrown when there is no response from the server.
 */
public class NoSuchDataException extends DiagnosticServerException {

    /**
     * Changing this value makes serialized instances written earlier fail to deserialize.
     */
    private static final long serialVersionUID = -8492174764597938474L;

    /**
     * Default constructor.
     */
    public NoSuchDataException() {
        super();
    }

    /**
     * Constructor.
     *
     * @param message Exception message.
     */
    public NoSuchDataException(final String message) {
        // Unlike the other exceptions here, this extends DiagnosticServerException rather than
        // CommsException, so handlers that catch only CommsException do not see it.
        super(message);
    }

    /**
     * Constructor.
     *
     * @param cause Cause of this exception
     */
    public NoSuchDataException(final Throwable cause) {
        super(cause);
    }

}

package com.melbevan.etis.runtime.services.vehicle.comms.core.api;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;

/**
 * An exception indicating that an operation was called that required an open session.
 */
public class SessionClosedException extends DiagnosticServerException {
    /**
     * All four constructors pass straight to DiagnosticServerException, so a caller catching that
     * base type also catches a closed session.
     */
    public SessionClosedException() {
        super();
    }

    public SessionClosedException(String message) {
        super(message);
    }

    public SessionClosedException(Throwable cause) {
        super(cause);
    }

    public SessionClosedException(String message, Throwable cause) {
        super(message, cause);
    }
}

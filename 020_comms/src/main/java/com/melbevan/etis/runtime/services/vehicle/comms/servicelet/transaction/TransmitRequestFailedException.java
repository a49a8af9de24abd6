package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;

/**
 * The device did not confirm (TX_DONE/loopback) that a request was sent within the time allowed.
 */
public class TransmitRequestFailedException extends DiagnosticServerException {

    /**
     * Kept fixed so serialized instances stay readable.
     */
    private static final long serialVersionUID = -5330734018745398861L;

    /**
     * A separate type lets callers tell a failed send from other errors.
     */
    public TransmitRequestFailedException(String message) {
        super(message);
    }
}

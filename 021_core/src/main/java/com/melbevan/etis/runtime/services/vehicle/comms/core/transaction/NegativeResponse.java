package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;

/**
 * Interface representing a negative response code received from the vehicle.
 */
public interface NegativeResponse extends SimpleDataResponse<Byte> {
    /**
     * Return the exception that is equivalent to this response code.
     *
     * @return A DiagnosticProtocolException
     */
    DiagnosticProtocolException getEquivalentException();

    /**
     * Returns the action required by this response code.
     *
     * @return The NRC action
     */
    NrcAction getAction();

    /**
     * Possible negative response code action required types.
     */
    public enum NrcAction {
        /**
         * No special handling; the response stands as received.
         */
        NRC_ACTION_NONE,
        /**
         * The request should be sent again.
         */
        NRC_ACTION_REPEAT_TRANSACTION,
        /**
         * The ECU is still working; keep waiting for the final response.
         */
        NRC_ACTION_BUSY_REQUEST_PENDING;
    }
}

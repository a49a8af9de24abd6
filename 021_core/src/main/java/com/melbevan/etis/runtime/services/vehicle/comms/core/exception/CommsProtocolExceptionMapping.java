package com.melbevan.etis.runtime.services.vehicle.comms.core.exception;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;

/**
 * Maps a negative response code to a typed exception. Implementations either return an instance or
 * throw when the code cannot be resolved.
 */
public interface CommsProtocolExceptionMapping {

    /**
     * Gets exception by NRC code.
     *
     * @param nrc the nrc code
     * @return the DiagnosticProtocolException instance
     * @throws DiagnosticServerException if there is a problem resolving the exception
     */
    DiagnosticProtocolException getExceptionInstanceForNRC(int nrc) throws DiagnosticServerException;
}

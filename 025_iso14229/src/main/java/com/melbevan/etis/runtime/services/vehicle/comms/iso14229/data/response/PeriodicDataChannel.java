package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.response;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

/**
 * The PeriodicDataChannel is used for receiving Periodic Data Transmission
 * messages, which are read by the consumer through {@link #readData(Buffer)}.
 *
 */
public interface PeriodicDataChannel {

    /**
     * Property name for the receive queue remove timeout.
     */
    String RECEIVE_QUEUE_REMOVE_TIMEOUT = "receive.queue.remove.timeout";

    /**
     * Default value for the receive queue remove timeout.
     */
    long DEFAULT_RECEIVE_QUEUE_REMOVE_TIMEOUT = 2;

    /**
     * Reads the next PeriodicDataResponse into the given buffer, if one is available.
     * @param buffer the buffer receiving the PeriodicDataResponse
     * @return int the status of the read.
     * @throws DiagnosticServerException the diagnostic server exception
     * @throws VciDeviceException the vci device exception
     */
    int readData(Buffer<PeriodicDataResponse> buffer) throws DiagnosticServerException, VciDeviceException;

    /**
     * Closes this channel.
     *
     * @throws VciDeviceException the vci device exception
     * @throws DiagnosticServerException the diagnostic server exception
     */
    void close() throws VciDeviceException, DiagnosticServerException;

    /**
     * Gets the recorded exception, if one occurred.
     *
     * @return the exception
     */
    J2534Exception getException();

    /**
     * Clears the recorded exceptions.
     */
    void clearExceptions();

}

package com.melbevan.etis.runtime.services.vehicle.comms.core.exception;

import com.melbevan.etis.runtime.services.common.exceptions.CommsException;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

/**
 * Exception thrown when the Vehicle sends back a Negative Response.
 *
 */
public class DiagnosticProtocolException extends CommsException {
    
    private static final long serialVersionUID = 851931920918922103L;
    /** NRC Code. */
    private int code;
    /** NRC Description. */
    private String description;
    /** Vehicle message. */
    private PassThruMsg vehicleMessage;

    /**
     * Get the exception message.
     *
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        // A non-null description always wins over the superclass message. A null description falls
        // back to it, which is null from the no-argument constructor.
        if (this.description != null) {
            return this.description;
        } else {
            return super.getMessage();
        }
    }

    /**
     * Get the localized message string.
     *
     * {@inheritDoc}
     */
    @Override
    public String getLocalizedMessage() {
        if (this.description != null) {
            return this.description;
        } else {
            return super.getLocalizedMessage();
        }
    }

    /**
     * Gets Code.
     *
     * @return the code
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Sets Code.
     *
     * @param code new value for code
     */
    public void setCode(final int code) {
        this.code = code;
    }

    /**
     * Gets Description.
     *
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Sets Description.
     *
     * @param description new value for description
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Gets the short name of the negative response code. Each exception class of a protocol gives its own;
     * this default is the code in hex, e.g. "0x35".
     *
     * @return the mnemonic
     */
    public String getMnemonic() {
        return String.format("0x%02X", this.code);
    }

    /**
     * Accessor to get the vehicle message.
     *
     * @return The vehicle message
     */
    public PassThruMsg getVehicleMessage() {
        return this.vehicleMessage;
    }

    /**
     * Setter to set the vehicle message.
     *
     * @param response The response
     */
    public void setVehicleMessage(final PassThruMsg response) {
        // Holds the raw vehicle response so callers can inspect the negative response bytes. It
        // stays null unless set.
        this.vehicleMessage = response;
    }

    /**
     * NRC Exception.
     *
     * @param code        NRC code.
     * @param description NRC description.
     */
    protected DiagnosticProtocolException(final int code, final String description) {
        // This constructor never calls super with the description. getMessage and
        // getLocalizedMessage return the description directly instead.
        this.code = code;
        this.description = description;
    }

    /**
     * NRC Exception.
     */
    protected DiagnosticProtocolException() {
        super();
    }
}

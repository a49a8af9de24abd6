package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.exception;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;

/**
 * Base for ISO 15031 negative responses; each subclass fixes its own code and description.
 */
public class ISO15031Exception extends DiagnosticProtocolException {
    /**
     * Instantiates a new ISO 15031 exception.
     * 
     * @param code the response code
     * @param description the description
     */
    public ISO15031Exception(int code, String description) {
        // Both values go unchanged to DiagnosticProtocolException.
        super(code, description);
    }
}

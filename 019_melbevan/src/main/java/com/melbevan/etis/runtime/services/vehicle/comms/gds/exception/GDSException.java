package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;

/**
 * A Base Exception for GDS data protocol errors
 */
public class GDSException extends DiagnosticProtocolException {
    
    /**  The Serial Version ID for this Exception */
    private static final long serialVersionUID = 1L;

    /**
    * Creates a new GDS exception
    * @param code - error code for this exception
    * @param description a short message describing the Exception
    */
    public GDSException(int code, String description) {
        // The code is the numeric response code, for example 0x77, and the description is the
        // fixed message of the subclass. Both are handed unchanged to the protocol exception base.
        super(code, description);
    }
    
}

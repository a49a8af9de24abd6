/*
 * Exception type for data acquisition failures; it adds no state of its own, and each constructor
 * passes its arguments unchanged to the matching CommsException constructor.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core;

import com.melbevan.etis.runtime.services.common.exceptions.CommsException;

public class DataAcquisitionException extends CommsException {

    /**
     * A fixed value keeps serialized instances compatible while the class shape stays the same.
     */
    private static final long serialVersionUID = -5519612820117808721L;

    public DataAcquisitionException() {
        super();
    }

    public DataAcquisitionException(String message) {
        super(message);
    }

    public DataAcquisitionException(Throwable cause) {
        super(cause);
    }

    public DataAcquisitionException(String message, Throwable cause) {
        super(message, cause);
    }

}

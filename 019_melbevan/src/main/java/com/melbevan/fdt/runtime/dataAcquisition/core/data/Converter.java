package com.melbevan.fdt.runtime.dataAcquisition.core.data;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;

/**
 * Interface for a class that decodes events via a signal 
 * matching the specifications
 */
public interface Converter<T> {

    /**
     * @return the signal matching these specifications
     */
    Signal getSignal();

    /**
     * Decodes a value from an event
     * @param event event with data
     * @return decoded value
     * @throws DiagnosticServerException if there's a decoding error
     */
    T decode(DaqEvent event) throws DiagnosticServerException;

    /**
     * Lets callers check the decoded value's type at runtime, since T is erased.
     */
    Class<T> getTargetType();

}

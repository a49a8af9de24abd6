/*
 * Exception type for a stopped recording, with message and cause constructors that each pass
 * straight to the base class.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.exception;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

/**
 * A DAQ exception to relay a stopped EOLT LOG encoder
 */
public class RecordingStoppedException extends FordEtisRuntimeException {

    /**
     * With no arguments the message is a fixed placeholder text.
     */
    public RecordingStoppedException() {
        super("No further details supplied");
    }

    public RecordingStoppedException(String string) {
        super(string);
    }

    public RecordingStoppedException(Throwable ex) {
        super(ex);
    }

    public RecordingStoppedException(String string, Throwable ex) {
        super(string, ex);
    }
}

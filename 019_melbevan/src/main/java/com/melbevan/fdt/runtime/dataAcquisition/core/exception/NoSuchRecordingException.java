package com.melbevan.fdt.runtime.dataAcquisition.core.exception;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

/**
 * Raised when a recording is deleted or cancelled that no longer exists.
 */
public class NoSuchRecordingException extends FordEtisRuntimeException {

    /**
     * Used when no reason is given, so the message is never empty.
     */
    public NoSuchRecordingException() {
        super("No such recording");
    }

    /**
     * Use this form when the message should name the recording; the no-arg form gives a generic
     * text.
     */
    public NoSuchRecordingException(String message) {
        super(message);
    }
}

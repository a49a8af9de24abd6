/*
 * Common base for the message-only measurement exceptions here, such as the device, configuration
 * and communication ones; it extends FdrsRuntimeException directly.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

import com.melbevan.otx.command.exception.FdrsRuntimeException;

public class MeasureException extends FdrsRuntimeException {
    private static final long serialVersionUID = 1L;

    public MeasureException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

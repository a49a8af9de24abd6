/*
 * Message-only exception built directly on FdrsRuntimeException, as a sibling of MeasureException
 * rather than a subtype.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

import com.melbevan.otx.command.exception.FdrsRuntimeException;

public class DataTypeException extends FdrsRuntimeException {


    public DataTypeException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

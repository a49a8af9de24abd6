/*
 * MeasureException subtype with one message constructor, so catching MeasureException also handles
 * it.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Exception for an invalid measurement.
 */
public class InvalidMeasurementException extends MeasureException {
    private static final long serialVersionUID = 1L;

    public InvalidMeasurementException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

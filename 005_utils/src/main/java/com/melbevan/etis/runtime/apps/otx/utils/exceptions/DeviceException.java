/*
 * MeasureException subtype carrying only a message, so handlers written for MeasureException
 * receive it too.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Exception for a missing device.
 */
public class DeviceException extends MeasureException {
    private static final long serialVersionUID = 1L;

    public DeviceException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

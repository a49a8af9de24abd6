/*
 * MeasureException subtype with a message only, so MeasureException handlers also catch it.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Communication exception.
 */
public class CommunicationException extends MeasureException {
    private static final long serialVersionUID = 1L;

    public CommunicationException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

/*
 * MeasureException subtype with a single message constructor and no added state.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Precondition for service is not fulfilled.
 */
public class ServicePreconditionException extends MeasureException {
    private static final long serialVersionUID = 1L;

    public ServicePreconditionException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

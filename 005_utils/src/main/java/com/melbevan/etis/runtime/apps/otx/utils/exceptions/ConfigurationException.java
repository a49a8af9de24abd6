/*
 * MeasureException subtype that carries only a message and adds no fields or behaviour.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Exception for configuration errors.
 */
public class ConfigurationException extends MeasureException {
    private static final long serialVersionUID = 1L;

    public ConfigurationException(String exceptionMessage) {
	super(exceptionMessage);
    }
}

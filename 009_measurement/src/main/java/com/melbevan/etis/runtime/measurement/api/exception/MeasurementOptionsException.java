/*
 * Checked exception for measurement-option problems. Each constructor passes its arguments
 * straight to the matching Exception constructor, so message, cause and stack-trace behaviour
 * follow the standard Throwable rules.
 */
package com.melbevan.etis.runtime.measurement.api.exception;

public class MeasurementOptionsException extends Exception
{
    public MeasurementOptionsException()
    {
        super();
    }

    public MeasurementOptionsException(String message)
    {
        super(message);
    }

    public MeasurementOptionsException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public MeasurementOptionsException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Passing false for writableStackTrace leaves the stack trace unfilled, and false for
     * enableSuppression makes addSuppressed have no effect.
     */
    public MeasurementOptionsException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}

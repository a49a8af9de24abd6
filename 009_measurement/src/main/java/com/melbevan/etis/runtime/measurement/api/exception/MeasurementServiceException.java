package com.melbevan.etis.runtime.measurement.api.exception;

/**
 * Exception thrown by the measurement api while performing a measurement service operation.
 */
public class MeasurementServiceException extends Exception
{
    /**
     * Fixed so that serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = 2188660741373353962L;

    public MeasurementServiceException(String message)
    {
        super(message);
    }

    public MeasurementServiceException(Throwable cause)
    {
        super(cause);
    }

    public MeasurementServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

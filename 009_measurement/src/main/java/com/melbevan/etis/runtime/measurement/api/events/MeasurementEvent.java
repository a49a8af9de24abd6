/*
 * Immutable pair of an event type and an untyped payload that listeners receive through onEvent.
 */
package com.melbevan.etis.runtime.measurement.api.events;

/**
 * <p>
 * Event passed to a {@link MeasurementEventListener}.
 * </p>
 */
public class MeasurementEvent
{
    private final MeasurementEventType type;
    /**
     * Listeners must cast this themselves, and it may be null.
     */
    private final Object data;

    public MeasurementEvent(MeasurementEventType type, Object data)
    {
        this.type = type;
        this.data = data;
    }

    public MeasurementEventType getType()
    {
        return type;
    }

    public Object getData()
    {
        return this.data;
    }
}

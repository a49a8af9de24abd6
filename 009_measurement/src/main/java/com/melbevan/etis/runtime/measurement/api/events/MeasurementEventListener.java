package com.melbevan.etis.runtime.measurement.api.events;

import java.util.EventListener;

/**
 * <p>
 * An event listener which will receive notification of {@link MeasurementEvent}s.
 * </p>
 */
public interface MeasurementEventListener extends EventListener
{
    /**
     * Called once per event delivered to this listener.
     */
    void onEvent(MeasurementEvent event);
}

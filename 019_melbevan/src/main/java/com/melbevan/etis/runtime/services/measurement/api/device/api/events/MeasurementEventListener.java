package com.melbevan.etis.runtime.services.measurement.api.device.api.events;

import java.util.EventListener;

/**
 * Describes the Measurement Event Listener interface
 * 
 * 
 */
public interface MeasurementEventListener extends EventListener {

    /**
     * Called to allow the subscriber to respond to events of interest.
     * 
     * @param measurementEvent
     */
    public void onEvent(MeasurementEvent measurementEvent);

}

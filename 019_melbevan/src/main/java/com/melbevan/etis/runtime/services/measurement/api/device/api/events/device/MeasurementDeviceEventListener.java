package com.melbevan.etis.runtime.services.measurement.api.device.api.events.device;

import java.util.EventListener;

/**
 * Describes Device Event Listener interface
 * 
 * 
 */
public interface MeasurementDeviceEventListener extends EventListener {
    /**
     * To respond to device observer events.
     * 
     * @param measurementDeviceEvent
     */
    public void onEvent(MeasurementDeviceEvent measurementDeviceEvent);
}

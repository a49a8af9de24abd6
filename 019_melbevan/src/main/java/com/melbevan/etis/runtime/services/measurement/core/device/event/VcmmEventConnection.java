package com.melbevan.etis.runtime.services.measurement.core.device.event;

import com.bosch.vcmm.measurement.ICallback;

/**
 * Custom event connection, to wrap register for stream events, using device. Indicates an event has an event callback.
 */
public interface VcmmEventConnection {
    /**
     * Add this event with a given callback.
     * @param callback An event callback that will be invoked once the stream generates an event.
     */
    void add(ICallback callback);

    /**
     * Remove the given callback from this event.
     * @param callback The event callback to remove.
     */
    void remove(ICallback callback);
}

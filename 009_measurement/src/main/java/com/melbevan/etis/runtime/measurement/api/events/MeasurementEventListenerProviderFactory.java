/*
 * Contract for a per-device registry of MeasurementEventListenerProviders, with registration,
 * removal and lookup.
 */
package com.melbevan.etis.runtime.measurement.api.events;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.exception.MeasurementServiceException;

/**
 * MeasurementEventListener Provider Factory
 */
public interface MeasurementEventListenerProviderFactory {

    void setMeasurementEventListenerProvider(MeasurementDevice measurementDevice, MeasurementEventListenerProvider provider);

    void removeMeasurementDevice(MeasurementDevice device);

    /**
     * Implementations may throw when no provider is registered for the device, instead of
     * returning null.
     */
    MeasurementEventListenerProvider getMeasurementEventListenerProvider(MeasurementDevice measurementDevice) throws MeasurementServiceException;
}

/*
 * Keeps one MeasurementEventListenerProvider per MeasurementDevice in a map with weakly held keys.
 * Callers register a provider with set, look it up with get, and drop it with remove. A lookup for
 * a device with no entry throws rather than returning null.
 */
package com.melbevan.etis.runtime.measurement.api.events;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.exception.MeasurementServiceException;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Default MeasurementEventListenerProviderFactory
 */
public class DefaultMeasurementEventListenerProviderFactory implements MeasurementEventListenerProviderFactory {

    /**
     * WeakHashMap holds devices weakly, so an entry can also vanish once its device is no longer
     * strongly referenced elsewhere, even without removeMeasurementDevice. Keys are matched by the
     * device's equals and hashCode.
     */
    private final Map<MeasurementDevice, MeasurementEventListenerProvider> map = new WeakHashMap<>();

    @Override
    public void setMeasurementEventListenerProvider(MeasurementDevice measurementDevice, MeasurementEventListenerProvider provider)
    {
        // A second call for an equal device replaces the earlier provider.
        map.put(measurementDevice, provider);
    }

    @Override
    public void removeMeasurementDevice(MeasurementDevice device)
    {
        map.remove(device);
    }

    @Override
    public MeasurementEventListenerProvider getMeasurementEventListenerProvider(MeasurementDevice measurementDevice)
        throws MeasurementServiceException
    {
        MeasurementEventListenerProvider provider = map.get(measurementDevice);
        // Covers both a device that was never registered and one whose entry was removed or
        // collected.
        if (provider == null)
        {
            throw new MeasurementServiceException("Unable to find MeasurementEventListenerProvider for measurement device: " + measurementDevice);
        }
        return provider;
    }
}

/*
 * Per-device registry of MeasurementOptionsProviders, using the same weak-key map approach as the
 * event-listener provider factory. Register a provider before the device's first lookup, because
 * get throws when no entry exists.
 */
package com.melbevan.etis.runtime.measurement.api.measurement;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.exception.MeasurementServiceException;

import java.util.Map;
import java.util.WeakHashMap;

public class DefaultMeasurementOptionsProviderFactory implements MeasurementOptionsProviderFactory {

    /**
     * Entries can disappear once a device is no longer strongly reachable, so callers must keep
     * their own reference to the device while they rely on this registry.
     */
    private final Map<MeasurementDevice, MeasurementOptionsProvider> map = new WeakHashMap<>();

    @Override
    public void setMeasurementOptionsProvider(MeasurementDevice measurementDevice, MeasurementOptionsProvider provider) {
        map.put(measurementDevice, provider);
    }

    @Override
    public MeasurementOptionsProvider getMeasurementOptionsProvider(MeasurementDevice measurementDevice) throws MeasurementServiceException {
        MeasurementOptionsProvider measurementOptionsProvider = map.get(measurementDevice);
        // Absence is reported as a checked MeasurementServiceException that names the device,
        // rather than as a null return.
        if (measurementOptionsProvider == null) {
            throw new MeasurementServiceException("Unable to find MeasurementOptionsProvider for measurement device: " + measurementDevice);
        }
        return measurementOptionsProvider;
    }

    @Override
    public void removeMeasurementDevice(MeasurementDevice device) {
        map.remove(device);
    }
}

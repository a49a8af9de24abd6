/*
 * Contract for a per-device registry of MeasurementOptionsProviders. Lookup throws
 * MeasurementServiceException when nothing is registered.
 */
package com.melbevan.etis.runtime.measurement.api.measurement;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.exception.MeasurementServiceException;

public interface MeasurementOptionsProviderFactory {

    void setMeasurementOptionsProvider(MeasurementDevice measurementDevice, MeasurementOptionsProvider provider);

    MeasurementOptionsProvider getMeasurementOptionsProvider(MeasurementDevice measurementDevice) throws MeasurementServiceException;

    void removeMeasurementDevice(MeasurementDevice device);
}

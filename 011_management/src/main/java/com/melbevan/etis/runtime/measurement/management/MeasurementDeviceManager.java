/*
 * Declares lookups of measurement devices, one by id or all installed ones, each able to fail with
 * the checked management exception.
 */
package com.melbevan.etis.runtime.measurement.management;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;

import java.util.Collection;

public interface MeasurementDeviceManager {

    MeasurementDevice getMeasurementDevice(String deviceId) throws MeasurementManagementException;

    Collection<MeasurementDevice> getInstalledMeasurementDevices() throws MeasurementManagementException;
}

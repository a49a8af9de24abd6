/*
 * Common contract for scripted emulation entries: handle acts on the device, while getValue and
 * getType describe a value entry and may throw for error entries.
 */
package com.melbevan.etis.runtime.measurement.emulation.model;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.emulation.device.MeasurementEmulationDevice;

public interface EmulatedMeasurement {
  void handle(MeasurementEmulationDevice measurementDevice) throws MeasureException;
  Measurement getValue();
  MeasurementType getType();
}

/*
 * Lists the two measurement device kinds, EMULATOR and VMM.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.types.measure;

public enum MeasurementDeviceType {

  EMULATOR, VMM
}

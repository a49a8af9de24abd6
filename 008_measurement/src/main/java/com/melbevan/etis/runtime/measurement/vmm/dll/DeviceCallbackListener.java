/*
 * Receives probe-check, calibration-start and calibration-complete notifications that
 * JNIMeasurementSupport relays from the native library.
 */
package com.melbevan.etis.runtime.measurement.vmm.dll;

public interface DeviceCallbackListener {

    void checkProbes(long probeState);
    void calibrateProbes();
    void calibrationComplete();
    
}

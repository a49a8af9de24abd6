/*
 * Pauses communication with the measurement device through the native library, passing zero flags.
 */
package com.melbevan.etis.runtime.measurement.vmm.device.request;

import com.melbevan.etis.runtime.measurement.vmm.dll.JNIMeasurementSupport;

public class PauseMeasurementRequest extends RunnableDeviceRequest {
    
    @Override
    public void performRequest() {
        JNIMeasurementSupport.pauseComms(0);
    }
}

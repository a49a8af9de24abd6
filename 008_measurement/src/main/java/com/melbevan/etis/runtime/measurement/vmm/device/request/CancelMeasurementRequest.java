/*
 * Cancels whichever measurement id the native library reports, after run() has initialised the
 * library if needed.
 */
package com.melbevan.etis.runtime.measurement.vmm.device.request;

import com.melbevan.etis.runtime.measurement.vmm.dll.JNIMeasurementSupport;

public class CancelMeasurementRequest extends RunnableDeviceRequest {
    @Override
    protected void performRequest() {
        JNIMeasurementSupport.cancelMeasurementRequest(JNIMeasurementSupport.getMeasurementId());
    }
}

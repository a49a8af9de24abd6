/*
 * Resumes communication with the measurement device through the native library, passing zero flags
 * and ignoring the returned value.
 */
package com.melbevan.etis.runtime.measurement.vmm.device.request;

import com.melbevan.etis.runtime.measurement.vmm.dll.JNIMeasurementSupport;

public class ResumeMeasurementRequest extends RunnableDeviceRequest {
    
    @Override
    protected void performRequest() {
        JNIMeasurementSupport.resumeComms(0);
    }
}

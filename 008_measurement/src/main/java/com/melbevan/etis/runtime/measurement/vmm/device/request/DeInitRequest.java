/*
 * Deinitialises the native library support, after run() has first made sure it is initialised.
 */
package com.melbevan.etis.runtime.measurement.vmm.device.request;

public class DeInitRequest extends RunnableDeviceRequest {
    @Override
    protected void performRequest() {
        deInitialise();
    }
}

package com.melbevan.etis.runtime.measurement.vmm.device.request;

/**
 * Exists only for the initialise step that run performs before the empty performRequest.
 */
public class InitRequest extends RunnableDeviceRequest {

    @Override
    protected void performRequest() {
        // There is nothing to do here
    }
    
}

package com.melbevan.etis.runtime.measurement.vmm.device.request;

/**
 * Base for requests without a result; every run initialises the device support first, then
 * performs the request.
 */
public abstract class RunnableDeviceRequest extends DeviceRequest implements Runnable {

    /**
     * Initialise the device request and perform the given request.
     */
    @Override
    public void run() {
        initialise();
        performRequest();
    }

    /**
     * Responsible for performing the request using the native methods.
     */
    protected abstract void performRequest();
    
}

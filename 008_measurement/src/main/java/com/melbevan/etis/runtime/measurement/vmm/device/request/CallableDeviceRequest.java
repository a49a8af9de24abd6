package com.melbevan.etis.runtime.measurement.vmm.device.request;

import java.util.concurrent.Callable;

/**
 * Device request that returns a result.
 * 
 * @param <T> the type of the object that is returned
 */
public abstract class CallableDeviceRequest<T> extends DeviceRequest implements Callable<T> {

    /**
     * Calls the request method and returns the result.
     * 
     * @return the request result
     */
    @Override
    public T call() {
        // Initialisation runs before every request, so a request also works on a device that was
        // never set up or was deinitialised in between.
        initialise();
        return performRequest();
    }

    /**
     * Repsonsible of performing the request using the native methods.
     * 
     * @return the request result
     */
    protected abstract T performRequest();
    
}

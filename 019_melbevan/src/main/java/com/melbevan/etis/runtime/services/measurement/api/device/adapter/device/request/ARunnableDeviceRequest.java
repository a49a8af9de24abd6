/*
 * Base for device requests that return no result. run hands straight to the subclass
 * performRequest, so a Runnable executor can drive any such request.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ARunnableDeviceRequest implements Runnable {

    private static final Logger LOG = LoggerFactory.getLogger(ARunnableDeviceRequest.class);

    /**
     * Will execute the abstract performRequest method.
     */
    @Override
    public void run() {
        performRequest();
    }

    /**
     * Invokes the required operation.
     */
    protected abstract void performRequest();

}

package com.melbevan.etis.runtime.measurement.vmm.device.request;

import com.melbevan.etis.runtime.measurement.vmm.dll.JNIMeasurementSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for the device requests.
 * 
 */
public abstract class DeviceRequest {

    private static final Logger LOG = LoggerFactory.getLogger(DeviceRequest.class);
    /**
     * Wait time in milliseconds for device-related waits in subclasses or callers; nothing here
     * reads it.
     */
    protected static final long DEVICE_WAIT_TIME = 200L ; 
    
    /**
     * Initialise the DLL measurement support.
     */
    protected void initialise() {

        LOG.debug("Measurement device initialization started.");
        LOG.debug("Loading measurement device DLL and initialising the device.");

        // Call the device support to initialise the dll
        // In case it was not already initialised
        JNIMeasurementSupport.initialise();
        
        LOG.debug("Measurement device initialization done.");
    }
    
    /**
     * De-Initialise the DLL measurement support.
     */
    protected void deInitialise() {
        LOG.debug("Measurement device deinitialize started.");
        LOG.debug("Deinitializing the device.");
        
        // Call the device support to deinitialise the dll
        JNIMeasurementSupport.deinitialise();
        
        LOG.debug("Measurement device deinitialize done.");
    }
}

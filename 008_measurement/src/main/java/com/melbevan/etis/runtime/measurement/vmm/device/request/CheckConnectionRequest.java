package com.melbevan.etis.runtime.measurement.vmm.device.request;

import com.melbevan.etis.runtime.measurement.vmm.dll.JNIMeasurementSupport;

public class CheckConnectionRequest extends CallableDeviceRequest<Boolean> {

    /**
     * Checks the connection with the measurement device.
     * 
     * @return true if device is connected otherwise false
     */
    @Override
    protected Boolean performRequest() {
        // Only reports availability; initialise has already run in call, so the library is loaded
        // before this native call.
        return JNIMeasurementSupport.isHardwareAvailable();
    }
    
}

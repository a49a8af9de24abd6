/*
 * Stand-in for the host platform: the user's device preferences.
 */
package com.melbevan.otx.services.user.config;

import com.melbevan.otx.services.vci.VCIDevice;

public class UserPreferences {

    private String measurementDeviceId;
    private VCIDevice preferredWiredVCIDevice;

    public String getMeasurementDeviceId() {
        return measurementDeviceId;
    }

    public void setMeasurementDeviceId(String measurementDeviceId) {
        this.measurementDeviceId = measurementDeviceId;
    }

    public VCIDevice getPreferredWiredVCIDevice() {
        return preferredWiredVCIDevice;
    }

    public void setPreferredWiredVCIDevice(VCIDevice preferredWiredVCIDevice) {
        this.preferredWiredVCIDevice = preferredWiredVCIDevice;
    }
}

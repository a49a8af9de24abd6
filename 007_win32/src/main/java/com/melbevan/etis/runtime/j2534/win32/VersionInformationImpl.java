/*
 * Holds the API, DLL and firmware version strings given to its constructor and returns them
 * unchanged. There are no setters, and null values are stored as given.
 */
package com.melbevan.etis.runtime.j2534.win32;

import com.melbevan.etis.runtime.vci.j2534.api.device.VersionInformation;

public class VersionInformationImpl implements VersionInformation {

    private String apiVersion = null;
    private String dllVersion = null;
    private String fwVersion = null;

    public VersionInformationImpl(String apiVersion, String dllVersion, String fwVersion) {
        this.apiVersion = apiVersion;
        this.dllVersion = dllVersion;
        this.fwVersion = fwVersion;
    }

    @Override
    public String getApiVersion() {
        return apiVersion;
    }

    @Override
    public String getDllVersion() {
        return dllVersion;
    }

    @Override
    public String getFirmwareVersion() {
        return fwVersion;
    }
}

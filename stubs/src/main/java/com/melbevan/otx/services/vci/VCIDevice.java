/*
 * Stand-in for the host platform: a vehicle communication interface the platform knows of.
 */
package com.melbevan.otx.services.vci;

public class VCIDevice {

    private final String name;
    private final String vendor;
    private final String identifier;

    public VCIDevice(String name, String vendor, String identifier) {
        this.name = name;
        this.vendor = vendor;
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String toString() {
        return name + " (" + vendor + ")";
    }
}

/*
 * Holds the VBF version string; the byte constructor decodes with the platform default charset.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

/**
 * Container for VBF Version
 */
public class VbfVersion {

    private String version = null;

    VbfVersion(byte[] versionNumber) {
        version = new String(versionNumber);
    }

    VbfVersion(String versionNumber) {
        version = versionNumber;
    }

    public String version() {
        return version;
    }
}

/*
 * Stand-in for the host platform: the log line that records the connected VCI.
 */
package com.melbevan.otx.log.utils;

import com.melbevan.otx.services.vci.VCIDevice;

public final class VCILogMarkerFactory {

    private VCILogMarkerFactory() {
    }

    public static String createMarker(VCIDevice device) {
        return "[" + LogInterpreterMarkerType.VCI + "] " + (device == null ? "none" : device.getName() + " " + device.getVendor());
    }
}

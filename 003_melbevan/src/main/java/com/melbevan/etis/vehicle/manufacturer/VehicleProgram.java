/*
 * Programs found from a VIN by VehicleManufacturerFactory. Only UNKNOWN reports that JVDL is
 * unsupported.
 */
package com.melbevan.etis.vehicle.manufacturer;

public enum VehicleProgram {
    JMC_V837(true),
    VW_MEB(true),
    UNKNOWN(false);

    private final boolean jvdlSupported;

    VehicleProgram(boolean jvdlSupported) {
        this.jvdlSupported = jvdlSupported;
    }

    public boolean isJVDLSupported() {
        return jvdlSupported;
    }
}

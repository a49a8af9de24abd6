/*
 * Connector kinds keyed by a display name; fromName looks them up by exact, case-sensitive match
 * and falls back to UNKNOWN.
 */
package com.melbevan.service.vehicle.topology.node;

public enum DLCName {

    SAE_J1962("SAE J1962"),
    USB("USB"),
    UNKNOWN("");

    private final String name;

    public String getName() {
        return this.name;
    }

    private DLCName(String name) {
        this.name = name;
    }

    public static DLCName fromName(String name) {
        for (DLCName dlcName : DLCName.values()) {
            // Null never matches here, since equals(null) is false, so it ends at UNKNOWN.
            if (dlcName.getName().equals(name)) {
                return dlcName;
            }
        }
        return UNKNOWN;
    }
}

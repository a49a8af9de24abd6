/*
 * Network protocols keyed by a display name; fromName matches exactly and case-sensitively,
 * returning UNKNOWN for null or unknown text.
 */
package com.melbevan.service.vehicle.topology.node;

public enum NetworkProtocol {
    CAN("CAN"),
    CAN_FD("CAN_FD"),
    SCP("SCP"),
    UBP("UBP"),
    USB("USB"),
    /**
     * These display names use hyphens, so fromName("ISO_9141") gives UNKNOWN, not ISO_9141.
     */
    ISO_9141("ISO-9141"),
    ISO_9141_1("ISO-9141-1"),
    DOIP("DOIP"),
    UNKNOWN("");

    private final String name;

    public String getName() {
        return this.name;
    }

    private NetworkProtocol(String name) {
        this.name = name;
    }

    public static NetworkProtocol fromName(String name) {
        for (NetworkProtocol networkProtocol : NetworkProtocol.values()) {
            if (networkProtocol.getName().equals(name)) {
                return networkProtocol;
            }
        }
        return UNKNOWN;
    }
}

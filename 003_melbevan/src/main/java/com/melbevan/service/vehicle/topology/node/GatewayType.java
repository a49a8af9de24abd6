/*
 * Gateway kinds keyed by the text stored for them; getFromGivisName maps that text back to a
 * constant, defaulting to UNKNOWN.
 */
package com.melbevan.service.vehicle.topology.node;

/**
 * GATEWAY NODE TYPES:
 * TRUE = "True"
 * TRUE_GW = "True G/W"
 * TRANSPARENT = "Transparent"
 * NONE = "NONE"
 */
public enum GatewayType {
    TRUE("True"),
    TRUE_GW("True G/W"),
    TRANSPARENT("Transparent"),
    NONE("NONE"),
    UNKNOWN("");

    private final String givisString;

    GatewayType(String givisString) {
        this.givisString = givisString;
    }

    public String getGivisName() {
        return this.givisString;
    }

    public static GatewayType getFromGivisName(String givisName) {
        GatewayType result = UNKNOWN;
        for (GatewayType gt : GatewayType.values()) {
            // Case is ignored, so "true g/w" gives TRUE_GW; null matches nothing and leaves
            // UNKNOWN, and break keeps the first match.
            if (gt.givisString.equalsIgnoreCase(givisName)) {
                result = gt;
                break;
            }
        }
        return result;
    }

}

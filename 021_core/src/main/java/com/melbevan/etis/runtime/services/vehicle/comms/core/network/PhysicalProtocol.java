/*
 * Physical layer protocols a network interface can use, each paired with a label naming its
 * standard, which getPhyIfaceStd returns.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.network;

public enum PhysicalProtocol {

    ISO_11898_2("ISO 11898-2"),
    ISO_11898_3("ISO 11898-3"),

    ISO_9141_2("ISO 9141-2"),
    LIN("LIN"),
    USB("USB"),
    ETHERNET("ETHERNET");

    private final String phyIfaceStd;

    PhysicalProtocol(String phyIfaceStd) {
        this.phyIfaceStd = phyIfaceStd;
    }

    public final String getPhyIfaceStd() {
        return this.phyIfaceStd;
    }

}

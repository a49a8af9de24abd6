/*
 * Names the physical connectors a network interface can use, each paired with a readable label for
 * its connector standard.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.network;

public enum DataLinkConnectorName {

    SAE_J1962("SAE J1962"),
    USB("USB");

    private final String dlcNameStd;

    DataLinkConnectorName(String dlcNameStd) {
        this.dlcNameStd = dlcNameStd;
    }

    public final String getDlcNameStd() {
        return this.dlcNameStd;
    }

}

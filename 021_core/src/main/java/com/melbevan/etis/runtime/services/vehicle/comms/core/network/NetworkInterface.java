/*
 * Describes a vehicle network port: its identity, physical protocol, data rate, FD data phase
 * rate, connector and wired pins.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.network;

public interface NetworkInterface {
    String getID();

    String getName();

    PhysicalProtocol getProtocol();

    int getDataRate();

    long getFdDataPhaseRate();

    void setFdDataPhaseRate(long rateInKbps);

    DataLinkConnectorName getDLCName();

    PhysicalPin[] getPins();
}

/*
 * Exposes and sets the network protocol a software unit is programmed over, and orders instances
 * by it.
 */
package com.melbevan.service.vehicle.flash;

import com.melbevan.service.vehicle.topology.node.NetworkProtocol;

public interface ProgrammingNetworkInterface extends Comparable<ProgrammingNetworkInterface> {

    NetworkProtocol getNetworkProtocol();

    void setNetworkProtocol(NetworkProtocol networkProtocol);
}

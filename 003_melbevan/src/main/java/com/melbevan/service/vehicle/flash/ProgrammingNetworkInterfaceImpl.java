/*
 * Stores one NetworkProtocol, set after construction, and orders instances by comparing their
 * protocols.
 */
package com.melbevan.service.vehicle.flash;

import com.melbevan.service.vehicle.topology.node.NetworkProtocol;

public class ProgrammingNetworkInterfaceImpl implements ProgrammingNetworkInterface {
    private NetworkProtocol networkProtocol;

    public ProgrammingNetworkInterfaceImpl() {

    }

    public int compareTo(ProgrammingNetworkInterface other) {
        // setNetworkProtocol must have been called first; otherwise calling compareTo on the null
        // field throws NullPointerException.
        return networkProtocol.compareTo(other.getNetworkProtocol());
    }

    public NetworkProtocol getNetworkProtocol() {
        return networkProtocol;
    }

    public void setNetworkProtocol(NetworkProtocol networkProtocol) {
        this.networkProtocol = networkProtocol;
    }
}

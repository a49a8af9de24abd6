package com.melbevan.etis.runtime.apps.otx.core;

import java.util.Objects;

/**
 * Key of a network interface built from the vehicle topology: the node address and the network
 * (its GIVIS key, for example HS-CAN) the node is reached on.
 */
public final class NetworkInterfaceKey {

    /**
     * Boxed, so null is allowed. In equals a null address matches only another null.
     */
    private final Integer nodeAddress;
    private final String network;

    public NetworkInterfaceKey(Integer nodeAddress, String network) {
        this.nodeAddress = nodeAddress;
        this.network = network;
    }

    public Integer getNodeAddress() {
        return nodeAddress;
    }

    public String getNetwork() {
        return network;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NetworkInterfaceKey)) {
            return false;
        }
        NetworkInterfaceKey that = (NetworkInterfaceKey) o;
        return Objects.equals(nodeAddress, that.nodeAddress) && Objects.equals(network, that.network);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nodeAddress, network);
    }

    @Override
    public String toString() {
        // Shows the address in lower-case hex: 2016 prints as 7e0. A null address prints as null.
        return "NetworkInterfaceKey{nodeAddress=" + (nodeAddress == null ? null : Integer.toHexString(nodeAddress))
                + ", network=" + network + '}';
    }
}

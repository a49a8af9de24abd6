/*
 * Holds the nodes of a started session and answers lookups by scanning them in list order. Main
 * nodes are found by address, optionally narrowed by interface object or interface name. Sub nodes
 * are found through a map keyed by their main node's address. Filtered lists select by addressing
 * scheme and interface. The battery monitor is fetched from the owning Comms with this session's
 * provider, so sessions of one Comms share it. close tries every node in the list, logging
 * failures and carrying on.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.api.impl;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Comms;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.SessionClosedException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.BatteryStatusMonitor;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommsSessionImpl implements CommsSession {
    private static final Logger LOG = LoggerFactory.getLogger(CommsSessionImpl.class);
    /**
     * When built by CommsImpl.startSession, holds physical nodes followed by functional nodes. Sub
     * nodes are not in it.
     */
    private ArrayList<Node> nodeArray;
    // sub nodes keyed by the address of their main node, for easy look up
    private Map<Long, Set<Node>> subNodes;
    private final Comms comms;
    private final DeviceConnectionProvider deviceConnectionProvider;

    /**
     * Leaves subNodes null, so every sub-node lookup on such a session returns null.
     */
    public CommsSessionImpl(Comms comms, DeviceConnectionProvider dcp, ArrayList<Node> nodeArray) {
        this(comms, dcp, nodeArray, null);
    }

    public CommsSessionImpl(Comms comms, DeviceConnectionProvider dcp, ArrayList<Node> nodeArray,
                            Map<Long, Set<Node>> subNodes) {
        this.comms = comms;
        deviceConnectionProvider = dcp;
        this.nodeArray = nodeArray;
        this.subNodes = subNodes;
    }

    @Override
    public BatteryStatusMonitor getBatteryStatusMonitor() {
        return comms.getBatteryStatusMonitor(deviceConnectionProvider);
    }

    @Override
    public List<NetworkInterface> getNetworkInterfaces() throws SessionClosedException {
        // Returns distinct interfaces by equals in first-seen order. contains is a linear scan, so
        // cost grows with the square of the node count.
        ArrayList<NetworkInterface> networkInterfaceList = new ArrayList<>();
        for (Node node : nodeArray) {
            if (!networkInterfaceList.contains(node.getNetworkInterface())) {
                networkInterfaceList.add(node.getNetworkInterface());
            }
        }
        return networkInterfaceList;
    }

    @Override
    public Node getNode(long address) throws SessionClosedException {
        // The first node in list order with a matching address wins.
        for (Node n : nodeArray) {
            if (n.getAddress() == address) {
                return n;
            }
        }
        return null;
    }

    @Override
    public Node getNode(long address, byte subNodeAddress)
            throws SessionClosedException {
        // If the main address has no sub nodes, or there is no sub node map, null is
        // returned.
        Set<Node> nodes = subNodes == null ? null : subNodes.get(address);
        if (nodes == null) {
            return null;
        }
        // The byte is sign-extended when compared with the long address, so (byte) 0x90 matches an
        // address of -112, not 144.
        for (Node n : nodes) {
            if (n.getAddress() == subNodeAddress) {
                return n;
            }
        }
        return null;
    }

    @Override
    public Node getNode(NetworkInterface networkInterface, long address)
            throws SessionClosedException {
        for (Node n : nodeArray) {
            if (n.getAddress() == address
                    && n.getNetworkInterface().equals(networkInterface)) {
                return n;
            }
        }
        return null;
    }

    @Override
    public Node getNode(NetworkInterface networkInterface, long address, byte subNodeAddress)
            throws SessionClosedException {
        // The map is keyed by main address only, so the interface test is applied to each sub node
        // itself.
        Set<Node> nodes = subNodes == null ? null : subNodes.get(address);
        if (nodes == null) {
            return null;
        }
        for (Node n : nodes) {
            if (n.getAddress() == subNodeAddress
                    && n.getNetworkInterface().equals(networkInterface)) {
                return n;
            }
        }
        return null;
    }

    @Override
    public Node getNode(String interfaceName, long address)
            throws SessionClosedException {
        // Compares interface names, so a null interfaceName simply matches nothing.
        for (Node n : nodeArray) {
            if (n.getAddress() == address
                    && n.getNetworkInterface().getName().equals(interfaceName)) {
                return n;
            }
        }
        return null;
    }

    @Override
    public Node getNode(String interfaceName, long address, byte subNodeAddress) throws SessionClosedException {
        Set<Node> nodes = subNodes == null ? null : subNodes.get(address);
        if (nodes == null) {
            return null;
        }
        for (Node n : nodes) {
            if (n.getAddress() == subNodeAddress
                    && n.getNetworkInterface().getName().equals(interfaceName)) {
                return n;
            }
        }
        return null;
    }

    @Override
    public List<Node> getNodes(NetworkInterface networkInterface,
                               AddressingScheme addressingScheme) throws SessionClosedException {
        // A null argument means no filter on that property. With both null, the result is a new
        // list holding every node.
        ArrayList<Node> result = new ArrayList<>();
        for (Node node : nodeArray) {
            boolean add = true;
            if (addressingScheme != null) {
                add &= node.getAddressingScheme().equals(addressingScheme);
            }
            if (networkInterface != null) {
                add &= node.getNetworkInterface().equals(networkInterface);
            }
            if (add) {
                result.add(node);
            }
        }
        return result;
    }

    @Override
    public List<Node> getFunctionalNodes(long address) throws SessionClosedException {
        List<Node> nodes = new ArrayList<>();
        // Both the address and the FUNCTIONAL scheme must match, so a physical node with the same
        // address is skipped.
        for (Node node : nodeArray) {
            if (node.getAddress() == address
                    && node.getAddressingScheme() == AddressingScheme.FUNCTIONAL) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    @Override
    public void close() {
        // A VciDeviceException from one node is logged and the rest are still closed. Any other
        // exception ends the loop.
        for (Node node : nodeArray) {
            try {
                node.close();
            } catch (VciDeviceException vciEx) {
                LOG.error(node + " failed to closed properly", vciEx);

            }
        }
    }

    @Override
    public DeviceConnectionProvider getDeviceConnectionProvider()
            throws J2534Exception {
        return deviceConnectionProvider;
    }
}

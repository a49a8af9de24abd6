/*
 * Turns a comms setup into a live session. createSetup wraps a connection provider in an empty
 * setup. startSession asks CoreCommsPlugin for one ServiceFactory per NodeCommunicationInfo and
 * keeps those that are Nodes. It gives their sub-node factories the main factory's physical and
 * link layer provider. When the setup enables functional addressing, it adds one functional node
 * per network interface and functional address. Any session this class creates can reach one
 * lazily created battery status monitor, which stays until removeBatteryMonitor drops it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.api.impl;

import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.CoreCommsPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.PhysicalAndLinkLayerProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Comms;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSetup;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.impl.vbatt.BatteryStatusMonitorImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.BatteryStatusMonitor;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.AbstractServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommsImpl implements Comms {
    private static final Logger LOG = LoggerFactory.getLogger(CommsImpl.class);

    /**
     * Interval handed to the battery monitor constructor when the shared monitor is first built.
     */
    private static final Time DEFAULT_INTERVAL = new Time(5000, TimeUnit.MILLISECONDS);

    /**
     * Created on the first getBatteryStatusMonitor call and returned on every later call. A
     * different connection provider passed later is ignored while this field is set.
     */
    private BatteryStatusMonitor monitor;

    @Override
    public CommsSetup createSetup(DeviceConnectionProvider connectionProvider) {
        if (connectionProvider == null) {
            throw new IllegalArgumentException("connection provider cannot be null");
        }
        return new CommsSetupImpl(connectionProvider);
    }

    /**
     * Throws IllegalArgumentException for a null setup, and also when no nodes result. That covers
     * an empty setup, a setup whose factories are not Nodes, and a failure that emptied the list
     * in the catch block.
     */
    @Override
    public CommsSession startSession(CommsSetup setup) {
        if (null == setup) {
            throw new IllegalArgumentException("Comms Setup cannot be NULL");
        }
        ArrayList<Node> nodes = new ArrayList<>();
        // Declared outside the try so the catch block can close the factory being built when the
        // failure happened, even before it reaches nodes.
        ServiceFactory currentFactory = null;
        // Keyed by the main node's address. The session uses it to find a sub node from a main
        // address plus a sub address.
        Map<Long, Set<Node>> subNodesMap = new HashMap<>();
        try {
            // Node -> NCI
            Map<Node, NodeCommunicationInfo> nodeToNciMap = new HashMap<>();
            // Create the Service Factories
            for (NodeCommunicationInfo nodeNci : setup) {
                // Iteration follows the setup's own iterator, so the order of nodes need not match
                // the order the NCIs were added.
                currentFactory = CoreCommsPlugin.getServiceFactory(nodeNci, setup.getDeviceConnectionProvider());
                // result unused; the call makes the factory set up its physical and link layer
                currentFactory.getPhysicalAndLinkLayer();
                // A factory that is not a Node is logged and left out of nodes, so no session
                // lookup can return it.
                if (currentFactory instanceof Node) {
                    nodes.add((Node) currentFactory);
                    nodeToNciMap.put((Node) currentFactory, nodeNci);

                    // Look for sub nodes
                    Set<NodeCommunicationInfo> subNodesList = nodeNci.getSubNodeNCIs();
                    // Each sub node gets its own factory but reuses the main factory's provider,
                    // so both talk through the main node's physical and link layer.
                    if (subNodesList != null && subNodesList.size() > 0) {
                        for (NodeCommunicationInfo subNodeNCI : subNodesList) {
                            // grab service factories physical and link layer
                            // connections
                            PhysicalAndLinkLayerProvider physicalAndLinkLayerProvider = currentFactory
                                    .getPhysicalAndLinkLayerProvider();
                            // build the sub node factory
                            ServiceFactory currentSubNodeFactory = CoreCommsPlugin.getServiceFactory(subNodeNCI,
                                    setup.getDeviceConnectionProvider());
                            // set sub nodes physical and link layer connection
                            // to the actual
                            // service factories physical and link layer.
                            ((AbstractServiceFactory) currentSubNodeFactory)
                                    .setMainModulePhysicalAndLinkLayerProvider(physicalAndLinkLayerProvider);
                            // add to the set of sub nodes of the main node's address
                            Set<Node> subNodeList = subNodesMap.get(((Node) currentFactory).getAddress());
                            // The first sub node for a main address creates the set and later ones
                            // join it.
                            if (subNodeList != null) {
                                subNodeList.add((Node) currentSubNodeFactory);
                            } else {
                                subNodeList = new HashSet<>();
                                subNodeList.add((Node) currentSubNodeFactory);
                                subNodesMap.put(((Node) currentFactory).getAddress(), subNodeList);
                            }
                        }
                    }
                } else {
                    LOG.error("serviceFactory=" + currentFactory + " is not an instance of Node?");
                }
            }

            // First pass: group eligible physical nodes by network interface, then by the
            // functional address read from each node's MDX physical and link layer. Second pass:
            // build one functional node for each group.
            if (setup.isFunctionalAddressingSupported()) {
                // functional addressing is supported
                // add new functional nodes to the list
                Map<NetworkInterface, Map<Long, List<Node>>> netToNodesMap = new HashMap<>();

                for (Node node : nodes) {

                    // Only nodes already in the list are checked here; functional nodes are
                    // appended later, in the second pass.
                    if (!supportsFunctionalAddressing(node)) {
                        // this node does not support functional addressing
                        continue;
                    }

                    // group functionally addressed nodes by functional address
                    NetworkInterface networkInterface = node.getNetworkInterface();
                    PhysicalAndLinkLayer pll = node.getMdxResolver()
                            .resolveInstance(PhysicalAndLinkLayer.class, "//PHYSICAL_AND_LINK_LAYER");

                    // Example: nodes A and B on interface N that share functional address F land
                    // in one list under N and F. A node C on interface M gets its own entry under
                    // M.
                    long functionalAddress = pll.getFunctionalAddress();

                    Map<Long, List<Node>> functionallyGroupedNodes = netToNodesMap.get(networkInterface);

                    List<Node> funcNodes;

                    // The first node seen on an interface creates both the inner map and its list.
                    // Otherwise a list is created the first time that functional address appears
                    // on the interface.
                    if (functionallyGroupedNodes == null) {
                        functionallyGroupedNodes = new HashMap<>();
                        funcNodes = new ArrayList<>();
                        functionallyGroupedNodes.put(functionalAddress, funcNodes);
                        netToNodesMap.put(networkInterface, functionallyGroupedNodes);
                    } else {
                        funcNodes = functionallyGroupedNodes.get(functionalAddress);
                        if (funcNodes == null) {
                            funcNodes = new ArrayList<>();
                            functionallyGroupedNodes.put(functionalAddress, funcNodes);
                        }
                    }

                    funcNodes.add(node);
                }

                if (!netToNodesMap.isEmpty()) {
                    for (NetworkInterface networkInterface : netToNodesMap.keySet()) {
                        Map<Long, List<Node>> functionallyGroupedNodes = netToNodesMap.get(networkInterface);
                        for (Long address : functionallyGroupedNodes.keySet()) {

                            // for every functional address create a functional node
                            List<Node> thisFunctionalAddressNodes = functionallyGroupedNodes.get(address);

                            // For a group [A, B, C] this collects the layers of B and C only. A is
                            // used as the base, and its NCI seeds the functional node's NCI.
                            List<PhysicalAndLinkLayer> physicalAndLinkLayers = new ArrayList<>(
                                    thisFunctionalAddressNodes.size());

                            // collect the physical and link layers of the other
                            // nodes of this functional group
                            for (Node node : thisFunctionalAddressNodes.subList(1, thisFunctionalAddressNodes.size())) {
                                physicalAndLinkLayers.add(((ServiceFactory) node).getPhysicalAndLinkLayer());
                            }

                            // the first node of the group is the base of the functional node
                            Node physicalNode = thisFunctionalAddressNodes.get(0);

                            // need to get Node -> NCI in order to get pa+ll info
                            NodeCommunicationInfo physicalNodeNci = nodeToNciMap.get(physicalNode);
                            // Every node in the list before this pass was put into nodeToNciMap
                            // when it was added. If the lookup still yields null, the group is
                            // logged and gets no functional node.
                            if (physicalNodeNci != null) {
                                // Copies protocol, MDX and ODX URIs and layer xpath from the base
                                // node, but uses the FUNCTIONAL scheme and the group's interface.
                                NodeCommunicationInfo functionalNci = new NodeCommunicationInfo(
                                        physicalNodeNci.getProtocol(), physicalNodeNci.getMdxUri(),
                                        physicalNodeNci.getOdxUri(), AddressingScheme.FUNCTIONAL,
                                        physicalNodeNci.getPhysicalAndLinkLayerXpath(), networkInterface);

                                ServiceFactory functionalNodeServiceFactory;
                                functionalNodeServiceFactory = CoreCommsPlugin.getServiceFactory(functionalNci,
                                        setup.getDeviceConnectionProvider());

                                // Appends the other members' layers to the list returned by the
                                // new factory's provider.
                                functionalNodeServiceFactory.getPhysicalAndLinkLayerProvider()
                                        .getPhysicalAndLinkLayers().addAll(physicalAndLinkLayers);
                                // Appending here does not disturb the loops, because they iterate
                                // netToNodesMap, not nodes.
                                nodes.add((Node) functionalNodeServiceFactory);
                            } else {
                                LOG.error("Could not find NCI for node " + physicalNode.toString());
                            }
                        }
                    }
                }
            }


        } catch (FordEtisRuntimeException fx) {
            // Everything built so far is closed and the list emptied. The caller then gets the
            // IllegalArgumentException below instead of a partial session.
            if (LOG.isErrorEnabled()) {
                LOG.error("Exception caught while starting session ", fx);
            }
            // Closed first because the failing factory may not have been added to nodes yet.
            if (currentFactory != null) {
                safeClose(currentFactory);
                currentFactory = null;
            }
            for (Node sf : nodes) {
                if (sf instanceof ServiceFactory) {
                    safeClose((ServiceFactory) sf);
                }
            }
            nodes.clear();
        }
        if (nodes.isEmpty()) {
            throw new IllegalArgumentException("No nodes available to connect");
        }
        return new CommsSessionImpl(this, setup.getDeviceConnectionProvider(), nodes, subNodesMap);
    }

    /**
     * @param node the node to check if it supports functional addressing
     * @return true if the node supports functional addressing
     */
    private boolean supportsFunctionalAddressing(Node node) {

        Protocol protocol = node.getProtocol();

        // Only physically addressed nodes qualify, so the functional nodes created by startSession
        // never qualify. A qualifying node also needs one of the protocols listed below.
        if (node.getAddressingScheme() != AddressingScheme.PHYSICAL) {
            return false;
        }
        switch (protocol) {
            case GGDS_002:
            case GGDS_003:
            case GGDS_004:
            case UDS:
            case FSUDS20061:
            case ISO15031:
            case SAE_J1979:
            case VEHICLEID:
                return true;
            default:
                return false;
        }
    }

    /**
     * Synchronized so callers racing on the first call still share a single monitor.
     */
    @Override
    public synchronized BatteryStatusMonitor getBatteryStatusMonitor(DeviceConnectionProvider connectionProvider) {
        if (monitor == null) {
            monitor = new BatteryStatusMonitorImpl(this, DEFAULT_INTERVAL, connectionProvider);
        }
        return monitor;
    }

    /**
     * Only clears the field and makes no call on the old monitor. The next getBatteryStatusMonitor
     * builds a fresh one with the provider it is given.
     */
    public void removeBatteryMonitor() {
        if (monitor != null) {
            monitor = null;
        }
    }

    /**
     * Returns false for null, or when close throws VciDeviceException, which is logged. Returns
     * true after a normal close. Other exceptions pass through to the caller.
     */
    private static boolean safeClose(ServiceFactory sf) {
        try {
            if (sf == null) {
                return false;
            } else {
                sf.close();
                return true;
            }
        } catch (VciDeviceException e) {
            LOG.error("Error closing service factory", e);
            return false;
        }
    }


}

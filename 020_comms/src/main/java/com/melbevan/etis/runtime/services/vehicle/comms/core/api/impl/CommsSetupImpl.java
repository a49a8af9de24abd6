/*
 * Collects the NCIs that a session will be built from. Each one is indexed by network interface
 * and by the physical address read from its MDX, so a second node with the same address on the
 * same interface is rejected. Iterating the setup walks the stored NCIs, as CommsImpl.startSession
 * does. Functional addressing stays off until the setter turns it on. Equality and hashing depend
 * only on the set of interfaces in use and the connection provider, not on the individual nodes.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.api.impl;

import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSetup;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.mdx.MdxNetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterfaceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommsSetupImpl implements CommsSetup {
    private static final Logger LOG = LoggerFactory.getLogger(CommsSetupImpl.class);

    /**
     * The outer map is synchronized; the inner per-interface maps are plain HashMaps. Kept in step
     * with nodeInfos: every NCI added or removed here is added to or removed from both.
     */
    private final Map<NetworkInterface, Map<Long, NodeCommunicationInfo>> multinodeNCIMap;

    /**
     * Backs iterator(), so the order NCIs come out in is the HashSet's, not the insertion order.
     */
    private final Set<NodeCommunicationInfo> nodeInfos;
    private final DeviceConnectionProvider connection;
    private boolean functionalAddressingSupported = false;

    public CommsSetupImpl(DeviceConnectionProvider conn) {
        multinodeNCIMap = Collections.synchronizedMap(new HashMap<NetworkInterface, Map<Long, NodeCommunicationInfo>>());
        nodeInfos = new HashSet<>();
        connection = conn;
    }

    @Override
    public void addNode(NodeCommunicationInfo nci) throws IllegalArgumentException {
        if (null == nci) {
            throw new IllegalArgumentException("Node address is NULL");
        }

        try {
            // Resolving reads the MDX. If it fails, the error is logged and an
            // IllegalArgumentException is thrown; the node is not added.
            PhysicalAndLinkLayer pll = MdxNetworkInterfaceUtil.resolveMdxPhysicalAndLinkLayer(nci.getMdxUri(), nci.getPhysicalAndLinkLayerXpath());

            // Example: two NCIs on interface N whose MDX both give physical address 0x10. The
            // second throws "Duplicate node address on same network." and never reaches nodeInfos.
            Long nodeAddress = pll.getPhysicalAddress();
            NetworkInterface networkInterface = nci.getNetworkInterface();
            if (multinodeNCIMap.containsKey(networkInterface)) {
                Map<Long, NodeCommunicationInfo> nciNodeMap = multinodeNCIMap.get(nci.getNetworkInterface());
                if (!nciNodeMap.containsKey(nodeAddress)) {
                    nciNodeMap.put(nodeAddress, nci);
                } else {
                    throw new IllegalArgumentException("Duplicate node address on same network.");
                }
            } else {
                Map<Long, NodeCommunicationInfo> nodeMap = new HashMap<>();
                nodeMap.put(nodeAddress, nci);
                multinodeNCIMap.put(networkInterface, nodeMap);
            }
            // Added last, so any earlier failure leaves nodeInfos unchanged.
            nodeInfos.add(nci);
        } catch (MdxResolutionException mdxEx) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Mdx is not resolved!", mdxEx);
            }
            throw new IllegalArgumentException("Mdx is not resolved!", mdxEx);
        }
    }

    @Override
    public boolean removeNode(NodeCommunicationInfo nci) {
        boolean isRemoved = false;
        if (null == nci) {
            throw new IllegalArgumentException("NCI is NULL");
        }

        try {
            // The address is read from the MDX again. The NCI removed from nodeInfos is the stored
            // one found by that address, not the argument itself.
            PhysicalAndLinkLayer pll = MdxNetworkInterfaceUtil.resolveMdxPhysicalAndLinkLayer(nci.getMdxUri(), nci.getPhysicalAndLinkLayerXpath());

            Long nodeAddress = pll.getPhysicalAddress();
            NetworkInterface networkInterface = nci.getNetworkInterface();
            if (multinodeNCIMap.containsKey(networkInterface)) {
                Map<Long, NodeCommunicationInfo> nodesOnOneNetwork = multinodeNCIMap.get(networkInterface);


                NodeCommunicationInfo foundNCI = nodesOnOneNetwork.get(nodeAddress);

                if (foundNCI != null) {
                    nodesOnOneNetwork.remove(nodeAddress);
                    nodeInfos.remove(foundNCI);
                    isRemoved = true;
                    // An interface with no nodes left is dropped, so getNetworkInterfaces, equals
                    // and hashCode only see interfaces still in use.
                    if (nodesOnOneNetwork.size() == 0) {
                        multinodeNCIMap.remove(networkInterface);
                    }
                }
            }
        } catch (MdxResolutionException mdxEx) {
            // Unlike addNode, a resolution failure here is only logged and reported as false.
            if (LOG.isErrorEnabled()) {
                LOG.error("Mdx not resolved!", mdxEx);
            }
        }
        return isRemoved;
    }

    @Override
    public DeviceConnectionProvider getDeviceConnectionProvider() {
        return connection;
    }

    @Override
    public boolean isFunctionalAddressingSupported() {
        return functionalAddressingSupported;
    }

    public void setFunctionlAddressingSupported(boolean supported) {
        functionalAddressingSupported = supported;
    }

    @Override
    public Iterator<NodeCommunicationInfo> iterator() {
        // Hands out the live set's iterator.
        return nodeInfos.iterator();
    }

    public Set<NetworkInterface> getNetworkInterfaces() {
        // Read-only view of the map's key set, so it reflects later adds and removes.
        return Collections.unmodifiableSet(multinodeNCIMap.keySet());
    }

    @Override
    public int hashCode() {
        // Interfaces are sorted with the shared comparator so map order cannot change the hash.
        // result goes from 1 to 11, then to 132 plus the interface-array hash, then to 12 times
        // that plus the provider's hash.
        final int prime = 11;
        int result = 1;
        result = prime * result;
        List<NetworkInterface> list = new ArrayList<>(getNetworkInterfaces());
        NetworkInterface[] networkInterfaces = list.toArray(new NetworkInterface[list.size()]);
        Arrays.sort(networkInterfaces, NetworkInterfaceUtils.NETWORK_INTERFACE_COMPARATOR);
        result += prime * result + Arrays.hashCode(networkInterfaces);
        result += prime * result + connection.hashCode();

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        // Equal when the interface sets match by ID and both setups hold the same provider
        // instance, compared with ==.
        if (o instanceof CommsSetup) {
            CommsSetupImpl other = (CommsSetupImpl) o;
            Set<NetworkInterface> otherSet = other.getNetworkInterfaces();
            return this.equalsNetworkInterfaceSet(otherSet) && connection == other.connection;
        }

        return false;
    }

    /**
     * Both lists are sorted with the same comparator, so {A, B} and {B, A} give the same
     * concatenated ID string. Sets of different sizes return false before any sorting.
     */
    public boolean equalsNetworkInterfaceSet(Set<NetworkInterface> otherSet) {
        List<NetworkInterface> list = new ArrayList<>(getNetworkInterfaces());
        List<NetworkInterface> otherList = new ArrayList<>(otherSet);
        if (list.size() != otherList.size()) {
            return false;
        }

        Collections.sort(list, NetworkInterfaceUtils.NETWORK_INTERFACE_COMPARATOR);
        Collections.sort(otherList, NetworkInterfaceUtils.NETWORK_INTERFACE_COMPARATOR);

        String idList = "";
        for (NetworkInterface networkInterface : list) {
            idList = idList + networkInterface.getID();
        }

        String otherIdList = "";
        for (NetworkInterface networkInterface : otherList) {
            otherIdList = otherIdList + networkInterface.getID();
        }

        return (idList.equals(otherIdList));
    }
}

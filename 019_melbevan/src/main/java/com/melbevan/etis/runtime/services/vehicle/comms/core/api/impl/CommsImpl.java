/*
 * Builds communication sessions from a setup. startSession turns each NodeCommunicationInfo in the
 * setup into a service factory that is also a Node, and ties any sub-node factories to their main
 * module's physical and link layer provider. When the setup allows functional addressing, it also
 * adds one functional node per group of physical nodes that share a network interface and a
 * functional address. The node list and sub-node map go to a CommsSessionImpl, which keeps a
 * reference back to this object, so the session's status-monitor requests return here. The status
 * monitor is one lazily created instance, shared by all callers until removeBatteryMonitor clears
 * it.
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
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.impl.vbatt.CommsStatusMonitorImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.CommsStatusMonitor;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.AbstractServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommsImpl implements Comms
{
    private static final Logger LOG = LoggerFactory.getLogger(CommsImpl.class);

    /**
     * Polling interval given to each CommsStatusMonitorImpl created here, 5000 milliseconds.
     */
    private static final Time DEFAULT_INTERVAL = new Time(5000L, TimeUnit.MILLISECONDS);

    /**
     * Created by getCommsStatusMonitor and set back to null by removeBatteryMonitor; between those
     * calls every caller gets this same instance.
     */
    private CommsStatusMonitor monitor;
    /**
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.Comms#createSetup(com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider)
     */
    @Override
    public CommsSetup createSetup(DeviceConnectionProvider connectionProvider) 
    {
        if (connectionProvider == null)
        {
            throw new IllegalArgumentException("connection provider cannot be null");
        }
        return new CommsSetupImpl(connectionProvider);
    }

    /**
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.Comms#startSession(com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSetup)
     */
    @Override
    public CommsSession startSession(CommsSetup setup) 
    {
        if (null == setup)
        {
            throw new IllegalArgumentException("Comms Setup cannot be NULL");
        }

        // Collects every node the session will own: physical nodes first, then any functional
        // nodes appended later; on a FordEtisRuntimeException its entries are closed and the list
        // is emptied.
        ArrayList<Node> nodes = new ArrayList<Node>();
        // Holds the latest top-level factory so the catch block can close it even when the failure
        // came after it was created but before it was added to nodes.
        ServiceFactory currentFactory = null;
        ServiceFactory currentSubNodeFactory = null;
        // Keyed by the parent node's address, so sub nodes of parents that report the same address
        // end up in one shared set.
        Map<Long, Set<Node>> subNodesMap = new HashMap<Long, Set<Node>>();

        try
        {
            // Remembers which NCI produced each physical node, so that a functional NCI can later
            // be copied from it.
            Map<Node, NodeCommunicationInfo> nodeToNciMap = new HashMap<Node, NodeCommunicationInfo>();
            for (NodeCommunicationInfo nodeNci : setup)
            {
                currentFactory = CoreCommsPlugin.getServiceFactory(nodeNci, setup.getDeviceConnectionProvider());
                // Called before the node is recorded, so a FordEtisRuntimeException raised here is
                // handled while this factory exists only in currentFactory.
                currentFactory.getPhysicalAndLinkLayer();

                // Factories that are not Nodes are only logged; they are neither kept nor closed.
                if (currentFactory instanceof Node)
                {
                    nodes.add((Node) currentFactory);
                    nodeToNciMap.put((Node) currentFactory, nodeNci);

                    Set<NodeCommunicationInfo> subNodesList = nodeNci.getSubNodeNCIs();
                    if (subNodesList != null && subNodesList.size() > 0)
                    {
                        for (Iterator<NodeCommunicationInfo> it = subNodesList.iterator(); it.hasNext();)
                        {
                            NodeCommunicationInfo subNodeNCI = it.next();

                            // Every sub node of this NCI gets the same provider, taken from the
                            // main module's factory.
                            PhysicalAndLinkLayerProvider physicalAndLinkLayerProvider =
                                currentFactory.getPhysicalAndLinkLayerProvider();

                            // The sub-node factory is cast below to both AbstractServiceFactory
                            // and Node; a ClassCastException is not caught by the
                            // FordEtisRuntimeException handler.
                            currentSubNodeFactory =
                                CoreCommsPlugin.getServiceFactory(subNodeNCI,
                                    setup.getDeviceConnectionProvider());

                            // Sub node factories use the physical and link
                            // layer provider of their main module
                            ((AbstractServiceFactory) currentSubNodeFactory)
                                .setMainModulePhysicalAndLinkLayerProvider(physicalAndLinkLayerProvider);

                            // Finds or creates the set for the parent's address; for example, two
                            // sub-node NCIs under a parent with address 16 both land in one set
                            // stored at key 16.
                            Set<Node> subNodeList =
                                subNodesMap.get(((Node) currentFactory).getAddress());

                            if (subNodeList != null)
                            {
                                subNodeList.add((Node) currentSubNodeFactory);
                            }
                            else
                            {
                                subNodeList = new HashSet<Node>();
                                subNodeList.add((Node) currentSubNodeFactory);
                                subNodesMap.put(((Node) currentFactory).getAddress(), subNodeList);
                            }
                        }
                    }
                }
                else
                {
                    LOG.error("serviceFactory=" + currentFactory + " is not an instance of Node?");
                }
            }
            // Functional nodes are built only after every physical node exists, because each group
            // needs the physical and link layers of its members.
            if (setup.isFunctionalAddressingSupported())
            {
                // Maps network interface to functional address to physical nodes, filled in the
                // order of nodes, so each list starts with the earliest matching node from the
                // setup.
                Map<NetworkInterface,Map<Long,List<Node>>> netToNodesMap=new HashMap<>();
                //iterate over the nodes and create a map of the functional functionallyGroupedNodes
                for (Node node : nodes)
                {
                    //logic to determine functional node;
                    if(supportsFunctionalAddressing(node))
                    {
                        NetworkInterface networkInterface=node.getNetworkInterface();

                        // The functional address comes from the node's MDX data resolved at this
                        // XPath, not from the node's own address.
                        PhysicalAndLinkLayer pll =
                             (PhysicalAndLinkLayer)node.getMdxResolver()
                                .resolveInstance(PhysicalAndLinkLayer.class,
                                    "//PHYSICAL_AND_LINK_LAYER");

                        long functionalAddress = pll.getFunctionalAddress();

                        //Group the nodes by network interface, then by functional address
                        Map<Long,List<Node>> functionallyGroupedNodes=netToNodesMap.get(networkInterface);
                        // Both branches leave a list stored under functionalAddress, so the
                        // get-and-add below never meets null.
                        if(functionallyGroupedNodes==null)
                        {
                            functionallyGroupedNodes=new HashMap<>();
                            List<Node> funcNodes=new ArrayList<>();
                            functionallyGroupedNodes.put(functionalAddress,funcNodes);
                            netToNodesMap.put(networkInterface, functionallyGroupedNodes);
                        }
                        else
                        {
                            List<Node> funcNodes=functionallyGroupedNodes.get(functionalAddress);
                            if(funcNodes==null)
                            {
                                funcNodes=new ArrayList<>();
                                functionallyGroupedNodes.put(functionalAddress, funcNodes);
                            }
                        }

                        functionallyGroupedNodes.get(functionalAddress).add(node);

                    }
                }
                //iterate through the map created and create one functional node for each group of physical nodes that share the same functional address
                if(!netToNodesMap.isEmpty())
                {
                    for (NetworkInterface networkInterface : netToNodesMap.keySet())
                    {
                        Map<Long,List<Node>> functionallyGroupedNodes=netToNodesMap.get(networkInterface);
                        for (Long address : functionallyGroupedNodes.keySet())
                        {
                            List<Node> thisFunctionalAddressNodes=functionallyGroupedNodes.get(address);
                            List<PhysicalAndLinkLayer> physicalAndLinkLayers = new ArrayList<PhysicalAndLinkLayer>(thisFunctionalAddressNodes
                                    .size());
                            // The first node of the group supplies the NCI and only the other
                            // members' layers are collected; for a group [A, B, C] the functional
                            // factory is built from A's NCI and then given the layers of B and C.
                            for (Node node : thisFunctionalAddressNodes.subList(1, thisFunctionalAddressNodes.size()))
                            {
                                physicalAndLinkLayers.add(((ServiceFactory) node).getPhysicalAndLinkLayer());
                            }

                            Node physicalNode = thisFunctionalAddressNodes.get(0);
                            //create the node communication info from the physical node
                            NodeCommunicationInfo physicalNodeNci = nodeToNciMap.get(physicalNode);
                            // A group whose first node has no recorded NCI gets no functional node
                            // and is only logged.
                            if (physicalNodeNci != null)
                            {
                                // Copies protocol, MDX, ODX and layer XPath from the first node,
                                // but uses FUNCTIONAL addressing and the group's network
                                // interface.
                                NodeCommunicationInfo functionalNci = new NodeCommunicationInfo(
                                        physicalNodeNci.getProtocol(),
                                        physicalNodeNci.getMdxUri(),
                                        physicalNodeNci.getOdxUri(),
                                        AddressingScheme.FUNCTIONAL,
                                        physicalNodeNci.getPhysicalAndLinkLayerXpath(),
                                        networkInterface);

                                ServiceFactory functionalNodeServiceFactory = CoreCommsPlugin.getServiceFactory(functionalNci,
                                        setup.getDeviceConnectionProvider());
                                //add all the physical and link layers to the factory
                                functionalNodeServiceFactory.getPhysicalAndLinkLayerProvider().getPhysicalAndLinkLayers().addAll(physicalAndLinkLayers);
                                // Appended after all physical nodes, so functional nodes follow
                                // them in the session's node list.
                                nodes.add((Node) functionalNodeServiceFactory);
                            }
                            else
                            {
                                LOG.error("Could not find NCI for node " + physicalNode.toString());
                            }
                        }
                    }
                }
            }
        }
        catch (FordEtisRuntimeException fx)
        {
            // Only FordEtisRuntimeException is handled here: the current factory and every
            // collected node are closed and nodes is cleared, so the check below throws
            // IllegalArgumentException rather than returning a partial session.
            if (LOG.isErrorEnabled())
            {
                LOG.error("Exception caught while starting session ", fx);
            }
            if (currentFactory != null)
            {
                safeClose(currentFactory);
                currentFactory = null;
            }
            for (Node sf : nodes)
            {
                if (sf instanceof ServiceFactory)
                {
                    safeClose((ServiceFactory) sf);
                }
            }
            nodes.clear();
        }
        // Also reached with an empty list when the setup yields no Node factories at all.
        if (nodes.isEmpty())
        {
            throw new IllegalArgumentException("No nodes available to connect");
        }

        // Passes the list itself, and the session keeps that reference.
        return new CommsSessionImpl(this, setup.getDeviceConnectionProvider(), nodes, subNodesMap);
    }
    
    /**
     * Only nodes that are physically addressed and use one of the eight listed protocols qualify;
     * every other protocol yields false.
     */
    private boolean supportsFunctionalAddressing(Node node) 
    {
        Protocol protocol = node.getProtocol();
        /*
         * AddressingScheme must be physical before it can be a FUNCTIONAL
         * address anything else will not work
         */
        if (node.getAddressingScheme() != AddressingScheme.PHYSICAL)
        {
            return false;
        }

        switch (protocol)
        {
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
     * Synchronized so that simultaneous first calls create one monitor; the connectionProvider is
     * used only on the call that creates it, and later calls get the existing monitor whatever
     * provider they pass.
     */
    @Override
    public synchronized CommsStatusMonitor getCommsStatusMonitor(
    	DeviceConnectionProvider connectionProvider) 
    {
        if (monitor == null)
        {
            monitor = new CommsStatusMonitorImpl(this, DEFAULT_INTERVAL, connectionProvider);
        }
        return monitor;
    }

    @Override
	public void removeBatteryMonitor() 
    {
    	//once the monitor is cleared, the next call to get creates a new one
        if (monitor != null)
		{
			monitor = null;
		}
	}

    /**
     * Close the service factory, logging and ignoring any VciDeviceException.
     * 
     * @param sf
     *            the service factory to be closed
     * @return true if it was closed
     */
    private static boolean safeClose(ServiceFactory sf)
    {
        // Returns false for null or when close throws VciDeviceException; any other exception from
        // close reaches the caller.
        try
        {
            if (sf == null)
            {
                return false;
            }
            sf.close();
            return true;
        }
        catch (VciDeviceException e)
        {
            LOG.error("Error closing service factory", e);
            return false;
        }
    }
}

/*
 * Holds the nodes built for one session and answers lookups over them. Physical and functional
 * nodes sit in one list that is searched linearly, while sub nodes live in a map keyed by their
 * parent node's address and are matched by their own address. Status-monitor requests go to the
 * owning Comms together with this session's connection provider, and close closes each listed node
 * in turn.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.api.impl;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Comms;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.SessionClosedException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.CommsStatusMonitor;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommsSessionImpl implements CommsSession
{
    private static final Logger LOG = LoggerFactory.getLogger(CommsSessionImpl.class);

    /**
     * The constructor keeps the caller's list as given, so later changes to it show here; lookups
     * return the first match in list order.
     */
    private ArrayList<Node> nodeArray;

    /**
     * Each key is a parent node address; its value holds every sub node created for NCIs whose
     * main node had that address.
     */
    private Map<Long,Set<Node>> subNodes;

    
    private final Comms comms;
    private final DeviceConnectionProvider deviceConnectionProvider;

    public CommsSessionImpl(Comms comms, DeviceConnectionProvider dcp, ArrayList<Node> nodeArray)
    {
        // Uses an empty sub-node map, so the sub-node getNode overloads return null.
        this(comms, dcp,nodeArray,new HashMap<Long,Set<Node>>());
    }

    public CommsSessionImpl(Comms comms, DeviceConnectionProvider dcp, ArrayList<Node> nodeArray, Map<Long,Set<Node>> subNodes)
    {
        this.comms = comms;
        this.deviceConnectionProvider = dcp;
        this.nodeArray = nodeArray;
        this.subNodes = subNodes;
    }
    
    /**
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession#getCommsStatusMonitor()
     */
    @Override
    public CommsStatusMonitor getCommsStatusMonitor() {
        // Delegates, so all sessions of the same Comms share the single monitor that Comms holds.
        return comms.getCommsStatusMonitor(deviceConnectionProvider);
    }

    /**
     * @throws SessionClosedException 
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession#getNetworkInterfaces()
     */
    public List<NetworkInterface> getNetworkInterfaces() throws SessionClosedException 
    {
        // Keeps order of first appearance; contains uses equals, so equal interfaces from several
        // nodes appear once.
        ArrayList<NetworkInterface> networkInterfaceList = new ArrayList<NetworkInterface>();
        for (Node node : nodeArray)
        {
            if (!networkInterfaceList.contains(node.getNetworkInterface()))
            {
                networkInterfaceList.add(node.getNetworkInterface());
            }
        }
        return networkInterfaceList;
    }

    /**
     * @throws SessionClosedException 
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession#getNode(long)
     */
    @Override
    public Node getNode(long address) throws SessionClosedException
    {
        // Returns the first node with this address on any interface, or null; when an address
        // exists on several interfaces, the interface-qualified overloads pick the right one.
        for (Node node : nodeArray)
        {
            if (node.getAddress() == address)
            {
                return node;
            }
        }
        return null;
    }

    @Override
    public Node getNode(long address, byte subNodeAddress) throws SessionClosedException 
    {
        // The long selects the parent; the byte is widened before comparison with each sub node's
        // address, so (byte) 0x80 compares as -128, not 128.
        Set<Node> nodes=subNodes.get(address);
        if (nodes == null)
        {
            return null;
        }
        for (Node node : nodes)
        {
            if (node.getAddress() == subNodeAddress)
            {
                return node;
            }
        }
        return null;
    }

    /**
     * @throws SessionClosedException 
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession#getNode(NetworkInterface, long)
     */
    @Override
    public Node getNode(NetworkInterface networkInterface, long address) throws SessionClosedException
    {
        for (Node node : nodeArray)
        {
            // The address is tested first, so getNetworkInterface is called only on nodes whose
            // address matches.
            if ((node.getAddress() == address) 
                && (node.getNetworkInterface().equals(networkInterface)))
            {
                return node;
            }
        }
        return null;
    }

    /**
     * @throws SessionClosedException 
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession#getNode(NetworkInterface, long, byte)
     */
    @Override
    public Node getNode(NetworkInterface networkInterface, long address, byte subNodeAddress) throws SessionClosedException
    {
        // The parent lookup ignores the interface; the interface is checked only against each sub
        // node.
        Set<Node> nodes=subNodes.get(address);
        if (nodes == null)
        {
            return null;
        }
        for (Node node : nodes)
        {
            if ((node.getAddress() == subNodeAddress) 
                    && (node.getNetworkInterface().equals(networkInterface)))
            {
                return node;
            }
        }
        return null;
    }

    /**
     * @throws SessionClosedException 
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession#getNode(String, long)
     */
    @Override
    public Node getNode(String interfaceName, long address) throws SessionClosedException
    {
        for (Node node : nodeArray)
        {
            // Matches on the interface's name string rather than on the NetworkInterface object.
            if (node.getAddress() == address && node.getNetworkInterface().getName().equals(interfaceName))
            {
                return node;
            }
        }
        return null;
    }

    /**
     * @throws SessionClosedException 
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession#getNode(String, long, byte)
     */
    @Override
    public Node getNode(String interfaceName, long address, byte subNodeAddress) throws SessionClosedException
    {
        // As in the other sub-node overloads, the parent is found by address alone and the name is
        // checked per sub node.
        Set<Node> nodes=subNodes.get(address);
        if (nodes == null)
        {
            return null;
        }
        for (Node node : nodes)
        {
            if (node.getAddress() == subNodeAddress && node.getNetworkInterface().getName().equals(interfaceName))
            {
                return node;
            }
        }
        return null;
    }

    
    
    /**
     * @throws SessionClosedException
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession#getNodes(NetworkInterface, AddressingScheme)
     */
    public List<Node> getNodes(NetworkInterface networkInterface, AddressingScheme addressingScheme) throws SessionClosedException
    {
        ArrayList<Node> result = new ArrayList<Node>();

        for (Node node : nodeArray)
        {
            // Starts true so that a null filter leaves it unchanged; with both arguments null
            // every node is returned.
            boolean add = true;

            if (addressingScheme != null)
            {
                /* filter out whatever addressingScheme does not match */
                add &= node.getAddressingScheme().equals(addressingScheme);
            }

            if (networkInterface != null)
            {
                add &= node.getNetworkInterface().equals(networkInterface);
            }

            if (add)
            {
                result.add(node);
            }
        }

        return result;
    }

    /**
     * @throws SessionClosedException 
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession#getFunctionalNodes(long)
     */
    public List<Node> getFunctionalNodes(long address) throws SessionClosedException
    {
        List<Node> nodes = new ArrayList<Node>();
        for (Node node : nodeArray)
        {
            // Both address and FUNCTIONAL scheme must match; the result may hold several nodes or
            // none, and is empty rather than null.
            if (node.getAddress() == address 
                && node.getAddressingScheme() == AddressingScheme.FUNCTIONAL)
            {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession#close()
     */
    @Override
    public void close()
    {
        for (Node node : nodeArray)
        {
            try
			{
				// A VciDeviceException is logged and the loop goes on to the next node; the list
				// is not cleared, so lookups still return the closed nodes.
				node.close();
			}
			catch (VciDeviceException vciEx)
			{
				LOG.error(node + " failed to closed properly", vciEx);
			}
		}
    }

    @Override
    public DeviceConnectionProvider getDeviceConnectionProvider() throws J2534Exception 
    {
        // Returns the provider given at construction; nothing in this method throws
        // J2534Exception.
        return deviceConnectionProvider;
    }
}

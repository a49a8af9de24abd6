/*
 * Turns a comms session into an ordered list of per-node protocol adapters.
 * getOrderedNetworkInterfaces sorts the session's interfaces by name.
 * getOrderedNodes(NetworkInterface) gathers an interface's nodes under every addressing scheme,
 * keeps those isIncludeNode accepts and sorts them by address. getOrderedNodes() joins those lists
 * in interface order, and getOrderedVehicleServices passes each node to the subclass factory
 * newVehicleTesterServiceAdapter and keeps the non-null adapters. Each list is returned wrapped
 * read-only, and every lookup uses the single session fixed at construction.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.service;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.SessionClosedException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.VehicleTesterService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SA is the per-node adapter type a subclass builds; this class never calls into SA, it only
 * collects instances in node order.
 */
public abstract class AbstractVehicleTesterService<SA> implements VehicleTesterService {
	private static final Logger LOG = LoggerFactory.getLogger(AbstractVehicleTesterService.class);
	
	/**
	 * Orders interfaces by the natural String order of getName(), so "CAN1" precedes "CAN2" and
	 * uppercase names precede lowercase ones.
	 */
	public static final Comparator<NetworkInterface> networkInterfacesComparatorDefault = new Comparator<NetworkInterface>() {
		@Override
		public int compare(NetworkInterface o1, NetworkInterface o2) {
			return o1.getName().compareTo(o2.getName());
		}
	};

	/**
	 * Orders nodes by ascending address: for 0x7DF and 0x7E0 the difference is -1, so 0x7DF comes
	 * first; the difference is cast to int and only its sign matters.
	 */
	public static final Comparator<Node> networkInterfaceNodesComparatorDefault = new Comparator<Node>() {
		@Override
		public int compare(Node o1, Node o2) {
			return (int)(o1.getAddress() - o2.getAddress());
		}
	};

	
	/**
	 * Source of every interface and node lookup; non-null once constructed because the constructor
	 * rejects null.
	 */
	protected final CommsSession session;
	
	
	public AbstractVehicleTesterService(final CommsSession session) {
		if (session == null) { throw new NullPointerException("Comms Session is null!"); }
		this.session = session;
	}

	public CommsSession getCommsSession() {
		return session;
	}


	/**
	 * Pause that subclasses read in milliseconds between consecutive adapter requests; zero here,
	 * so subclasses that keep this version send back to back.
	 */
	protected Time getNetworkInterfaceTransactionSeparationDelay() {
		return new Time(0L, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * The list obtained from the session is sorted by name before it is wrapped, and callers rely
	 * on this order to sequence their requests.
	 */
	protected List<NetworkInterface> getOrderedNetworkInterfaces()
		throws	SessionClosedException
	{
		if (LOG.isTraceEnabled()) { LOG.trace("getOrderedNetworkInterfaces()"); }
		
		List<NetworkInterface> networkInterfaces = getCommsSession().getNetworkInterfaces();
		
		Collections.sort(networkInterfaces, networkInterfacesComparatorDefault);
		
		if (LOG.isTraceEnabled()) { LOG.trace("getOrderedNetworkInterfaces() - return =" + Arrays.toString(networkInterfaces.toArray())); }
		return Collections.unmodifiableList(networkInterfaces);		
	}

	/**
	 * Decides from protocol and addressing scheme alone; the interface is only logged. Only UDS,
	 * GGDS_002, FSUDS20061, GGDS_003 and GGDS_004 nodes with FUNCTIONAL addressing pass, so a UDS
	 * node under any other scheme gives false.
	 */
	protected boolean isIncludeNode(final Node node)
		throws	SessionClosedException
	{
		if (LOG.isTraceEnabled()) { LOG.trace("isIncludeNode( node=" + node + " )"); }

		if (node == null) { throw new NullPointerException("Node group cannot be null!"); }
		
		NetworkInterface networkInterface = node.getNetworkInterface();
		AddressingScheme addressingScheme = node.getAddressingScheme();
		Protocol protocol = node.getProtocol();
		
		if (LOG.isTraceEnabled()) { LOG.trace("networkInterface=" + networkInterface); }
		if (LOG.isTraceEnabled()) { LOG.trace("addressingScheme=" + addressingScheme); }
		if (LOG.isTraceEnabled()) { LOG.trace("protocol=" + protocol); }
		
		boolean included;
		switch (protocol) {
		    case ISO: included = false; break;
		    case ISO15031: included = false; break;
		    case SCP: included = false; break;
		    case GDS_2001_0: included = false;
		    case GDS_2003_0: included = false;
		    case GDS_2001_1: included = false; break;
		    case UDS: included = addressingScheme == AddressingScheme.FUNCTIONAL; break;
		    case VEHICLEID: included = false; break;
		    case GGDS_002: included = addressingScheme == AddressingScheme.FUNCTIONAL; break;
		    case FSUDS20061: included = addressingScheme == AddressingScheme.FUNCTIONAL; break;
		    case GGDS_003: included = addressingScheme == AddressingScheme.FUNCTIONAL; break;
		    case GGDS_004: included = addressingScheme == AddressingScheme.FUNCTIONAL; break;
		    case SAE_J1979: included = false; break;
		    // Any Protocol constant not named above lands here and throws
		    // IllegalArgumentException, which aborts the whole ordering pass, so a new Protocol
		    // constant needs its own case.
		    default: {
		    	String exmsg = "Unexpected protocol=" + protocol.name();
		    	LOG.error(exmsg);
				throw new IllegalArgumentException(exmsg);		    	
		    }
		}
		
		if (LOG.isTraceEnabled()) { LOG.trace("isIncludeNode() - return =" + included); }
		return included;
	}
	
	/**
	 * Queries the session once per AddressingScheme value, then sorts the survivors by address
	 * across all schemes rather than grouping them by scheme.
	 */
	protected List<Node> getOrderedNodes(NetworkInterface networkInterface)
		throws	SessionClosedException
	{
		if (LOG.isTraceEnabled()) { LOG.trace("getOrderedNodes( networkInterface=" + networkInterface + " )"); }

		if (networkInterface == null) { throw new NullPointerException("Network Interface is null!"); }

		List<Node> includedNodes = new ArrayList<>();

		for (AddressingScheme addressingScheme : AddressingScheme.values()) {
			List<Node> nodes = getCommsSession().getNodes(networkInterface, addressingScheme);
			
			for (Node node : nodes) {
				if (isIncludeNode(node)) {
					includedNodes.add(node);
				}				
			}
		}
		
		Collections.sort(includedNodes, networkInterfaceNodesComparatorDefault);

		
		if (LOG.isTraceEnabled()) { LOG.trace("getOrderedNodes() - return =" + Arrays.toString(includedNodes.toArray())); }
		return Collections.unmodifiableList(includedNodes);		
	}
	
	/**
	 * Interface order wins over address order: all of interface A's included nodes come before any
	 * of B's, even when B holds a lower address.
	 */
	protected List<Node> getOrderedNodes()
		throws	SessionClosedException
	{
		if (LOG.isTraceEnabled()) { LOG.trace("getOrderedNodes()"); }

		List<Node> nodes = new ArrayList<>();
		
		for (NetworkInterface networkInterface : getOrderedNetworkInterfaces()) {
			
			for (Node node : getOrderedNodes(networkInterface)) {
				nodes.add(node);
			}
		}
		
		if (LOG.isTraceEnabled()) { LOG.trace("getOrderedNodes() - return =" + Arrays.toString(nodes.toArray())); }
		return Collections.unmodifiableList(nodes);		
	}
	
	/**
	 * A null return means the node has no usable adapter; getOrderedVehicleServices drops it
	 * instead of failing.
	 */
	protected abstract SA newVehicleTesterServiceAdapter(Node node)
		throws	DiagnosticServerException;
	
	/**
	 * Keeps the getOrderedNodes() order, minus nodes whose adapter is null; an exception from the
	 * factory stops the loop and propagates.
	 */
	protected List<SA> getOrderedVehicleServices()
		throws	DiagnosticServerException
	{
		if (LOG.isTraceEnabled()) { LOG.trace("getOrderedVehicleServices()"); }

		List<SA> vehicleTesterServices = new ArrayList<>();
		
		for (Node node : getOrderedNodes()) {
		
			SA vehicleTesterService = newVehicleTesterServiceAdapter(node);
		
			if (vehicleTesterService != null) {
				vehicleTesterServices.add(vehicleTesterService);
			}
		}
		
		if (LOG.isTraceEnabled()) { LOG.trace("getOrderedVehicleServices() - return =" + Arrays.toString(vehicleTesterServices.toArray())); }
		return Collections.unmodifiableList(vehicleTesterServices);
	}
}

/*
 * Builds a NetworkInterfaceImpl from a resolved MDX physical-and-link-layer element by reading
 * five values from it in turn: network name, physical protocol, data rate, connector name and
 * physical pins. Each value comes from a private helper that reads one part of the element. The
 * protocol and pin helpers look their results up in NetworkInterfaceUtil, keyed by the element's
 * protocol name. Any missing or unrecognised value is logged and reported as
 * NetworkInterfaceFactoryException, stopping at the first failure. The factory keeps no instance
 * fields, and one shared instance is handed out by getInstance.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.mdx;

import com.melbevan.etis.runtime.mdx.Connector;
import com.melbevan.etis.runtime.mdx.ConnectorName;
import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.ProtocolName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.NetworkInterfaceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.NetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.DataLinkConnectorName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalPin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.NetworkInterfaceFactoryException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.mdx.MdxNetworkInterfaceFactory;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This <code>MdxNetworkInterfaceFactoryImpl</code> class is responsible for the creation of concrete
 * {@link NetworkInterface} implementation instances given MDX &lt;PHYSICAL_AND_LINK_LAYER/&gt;
 * element instances that were resolved upon the MDX document.
 */
public final class MdxNetworkInterfaceFactoryImpl implements MdxNetworkInterfaceFactory {

	/*
	 * Logging
	 */
	private static final Logger LOG = LoggerFactory.getLogger(MdxNetworkInterfaceFactoryImpl.class);

	/*
	 * Members
	 */
	private static final MdxNetworkInterfaceFactory SINGLETON = new MdxNetworkInterfaceFactoryImpl();

	/**
	 * The shared instance is built once, in the SINGLETON field initialiser.
	 */
	protected MdxNetworkInterfaceFactoryImpl() {
		super();
	}
	
	@Override
	public NetworkInterface newNetworkInterface(final PhysicalAndLinkLayer physicalAndLinkLayer)
	throws NetworkInterfaceFactoryException {

		// The guard skips building the trace string when trace logging is off.
		if (LOG.isTraceEnabled()) {
			LOG.trace("newNetworkInterface( physicalAndLinkLayer=" + physicalAndLinkLayer);
		}

		// A null element raises NullPointerException, while bad content in the element raises
		// NetworkInterfaceFactoryException.
		if (null == physicalAndLinkLayer)
			throw new NullPointerException("Physical and link layer is null!");

		PhysicalAndLinkLayer pll = physicalAndLinkLayer;
		
		// This step must come first, because getNetworkName throws when the protocol name is null.
		// That guarantees the later protocol and pin lookups, which pass pll.getName() straight to
		// NetworkInterfaceUtil, receive a non-null name.
		String netName = getNetworkName(pll);
		// netName is null only when the protocol name's literal is null.
		if (null == netName) {
			String msg = "Physical and link layer's network name could not be determined! PLL=" + pll;
			LOG.error(msg);
			throw new NetworkInterfaceFactoryException(msg);
		}
		
		PhysicalProtocol phyProto = getPhysicalProtocol(pll);
		if (null == phyProto) {
			String msg = "Physical and link layer's physical protocol could not be determined! PLL=" + pll;
			LOG.error(msg);
			throw new NetworkInterfaceFactoryException(msg);
		}

		Integer dataRate = getDataRate(pll);
		if (null == dataRate) {
			String msg = "Physical and link layer's data rate could not be determined! PLL=" + pll;
			LOG.error(msg);
			throw new NetworkInterfaceFactoryException(msg);
		}

		DataLinkConnectorName dlcName = getDLCName(pll);
		if (null == dlcName) {
			String msg = "Physical and link layer's DLC name could not be determined! PLL=" + pll;
			LOG.error(msg);
			throw new NetworkInterfaceFactoryException(msg);
		}

		PhysicalPin[] phyPins = getPhysicalPins(pll);
		if (null == phyPins) {
			String msg = "Physical and link layer's protocol name is null! PLL=" + pll;
			LOG.error(msg);
			throw new NetworkInterfaceFactoryException(msg);
		}

		if (LOG.isTraceEnabled()) {
			LOG.trace("new NetworkInterfaceImpl( netName=" + netName + ", phyProto=" + phyProto + ", dataRate=" + dataRate + ", dlcName=" + dlcName + ", pins=" + Arrays.toString(phyPins) + " )");
		}

		// The boxed rate is unboxed here, since the constructor takes a primitive int.
		NetworkInterface netIntf = new NetworkInterfaceImpl(netName, phyProto, dataRate.intValue(), dlcName, phyPins);

		if (LOG.isTraceEnabled()) {
			LOG.trace("NetworkInterface=" + netIntf);
		}

		return netIntf;
	}

	private String getNetworkName(final PhysicalAndLinkLayer pll) throws NetworkInterfaceFactoryException {

		if (null == pll)
			throw new NullPointerException("Physical and link layer is null!");

		ProtocolName protocolName = pll.getName();
		if (null == protocolName) {
			String msg = "Physical and link layer's protocol name is null! PLL=" + pll;
			LOG.error(msg);
			throw new NetworkInterfaceFactoryException(msg);
		}
		
		// The literal of the protocol name becomes the network name; the same name object also
		// keys the protocol and pin lookups.
		String networkName = protocolName.getLiteral();
		
		return networkName;
	}
	
	private PhysicalProtocol getPhysicalProtocol(final PhysicalAndLinkLayer pll) throws NetworkInterfaceFactoryException {

		if (null == pll)
			throw new NullPointerException("Physical and link layer is null!");

		try {
			// NetworkInterfaceUtil signals an unrecognised protocol name with
			// IllegalArgumentException. It is rethrown as the factory's checked exception without
			// the original cause attached.
			return NetworkInterfaceUtil.getPhysicalProtocol(pll.getName());
		} catch (IllegalArgumentException iae) {
			String msg = "Physical and link layer's protocol name unexpected value! PLL=" + pll;
			LOG.error(msg);
			throw new NetworkInterfaceFactoryException(msg);
		}
	}

	private Integer getDataRate(final PhysicalAndLinkLayer pll) {

		if (null == pll)
			throw new NullPointerException("Physical and link layer is null!");

		// The cast narrows the element's rate to int before boxing, so a rate outside the int
		// range raises no error here. The result is never null.
		Integer dataRate = (int) pll.getDataRate();
		
		return dataRate;
	}
	
	private DataLinkConnectorName getDLCName(final PhysicalAndLinkLayer pll) throws NetworkInterfaceFactoryException {

		if (null == pll)
			throw new NullPointerException("Physical and link layer is null!");

		Connector connector = pll.getConnector();
		if (null == connector) {
			String msg = "Physical and link layer's connector is null! PLL=" + pll;
			LOG.error(msg);
			throw new NetworkInterfaceFactoryException(msg);
		}
		
		ConnectorName connectorName = connector.getName();
		if (null == connectorName) {
			String msg = "Physical and link layer's connector name is null! PLL=" + pll;
			LOG.error(msg);
			throw new NetworkInterfaceFactoryException(msg);
		}
		
		DataLinkConnectorName dlcName = null;

		// Only the SAEJ1962 constant maps to a connector name; every other constant falls to
		// default and throws.
		switch (connectorName) {
		case SAEJ1962:
			dlcName = DataLinkConnectorName.SAE_J1962;
			break;
		default:
			String msg = "Physical and link layer's connector name unexpected value! PLL=" + pll;
			LOG.error(msg);
			throw new NetworkInterfaceFactoryException(msg);
		}

		return dlcName;
	}

	private PhysicalPin[] getPhysicalPins(final PhysicalAndLinkLayer pll) throws NetworkInterfaceFactoryException {

		if (null == pll)
			throw new NullPointerException("Physical and link layer is null!");

		try {
			// Pins are derived from the protocol name, not from the connector element, so two
			// layers with the same protocol name get the same pins.
			return NetworkInterfaceUtil.getPhysicalPins(pll.getName());
		} catch (IllegalArgumentException iae) {
			String msg = "Physical and link layer's protocol name unexpected value! PLL=" + pll;
			LOG.error(msg);
			throw new NetworkInterfaceFactoryException(msg);
		}
	}
	
	/*
	 * Accessors
	 */
	
	public static final MdxNetworkInterfaceFactory getInstance() {
		// Every call returns the same instance.
		return SINGLETON;
	};
}

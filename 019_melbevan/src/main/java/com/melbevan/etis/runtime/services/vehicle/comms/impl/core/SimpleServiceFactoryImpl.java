/*
 * Supplies addressing and connection settings for services that run from fixed addresses rather
 * than MDX or ODX data, such as SimpleCANServiceImpl. The constructors fix the target address, an
 * optional response address and the addressing scheme. addFunctionalResponder grows a responder
 * list, which getResponseAddresses and getEndPoint read when addressing is functional. getEndPoint
 * builds the endpoint from these values on its first call and returns the same object afterwards,
 * so responders added later do not appear in it. The MDX lookup and service creation methods throw
 * UnsupportedOperationException, and session and property queries return empty, null or default
 * answers.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.mdx.FunctionalResponder;
import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.FunctionalGroup;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.PhysicalNode;
import com.melbevan.fdt.mdx.pojo.impl.FunctionalResponderImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleServiceFactoryImpl
		extends AbstractServiceFactory {
	private static final Logger LOG = LoggerFactory
			.getLogger(SimpleServiceFactoryImpl.class);

	/**
	 * Required: both constructors reject null. getTargetAddress prefers a main-module provider's
	 * address when one is set.
	 */
	private final Long targetAddress;
	
	/**
	 * May be null; it is used for physical addressing off Ethernet, and for a functional group
	 * with no responders.
	 */
	private final Long responseAddress;
	
	/**
	 * Filled only through addFunctionalResponder, which keeps each response address unique.
	 */
	private final List<FunctionalResponder> functionalResponders;
	
	/**
	 * Physical address given to every responder added while the network protocol is Ethernet.
	 */
	private static final long DOIP_TESTER_ADDRESS = 0xE80;

	/**
	 * Create an Instantiated Service Factory.
	 *
	 */
	public SimpleServiceFactoryImpl(Protocol protocol, DeviceConnectionProvider connectionProvider,
	                                NetworkInterface networkInterface, Long targetAddress,
	                                Long responseAddress)
			throws DiagnosticServerException {
		// This constructor always uses physical addressing; the other one takes the scheme as a
		// parameter.
		super(protocol, connectionProvider, AddressingScheme.PHYSICAL, networkInterface);

		if (null == targetAddress) {
			throw new NullPointerException("TargetAddress is null!");
		}

		this.targetAddress = targetAddress;
		this.responseAddress = responseAddress;
		// Both constructors add frame padding to the transmit flags.
		txFlags.add(TxFlags.ISO15765_FRAME_PAD);
		functionalResponders = new ArrayList<FunctionalResponder>();
	}

	/**
	 * Create an Instantiated Service Factory.
	 *
	 */
	public SimpleServiceFactoryImpl(Protocol protocol, DeviceConnectionProvider connectionProvider,
	                                AddressingScheme scheme, NetworkInterface networkInterface,
	                                Long targetAddress, Long responseAddress)
			throws DiagnosticServerException {
		super(protocol, connectionProvider, scheme, networkInterface);

		if (null == targetAddress) {
			throw new NullPointerException("TargetAddress is null!");
		}

		this.targetAddress = targetAddress;
		this.responseAddress = responseAddress;
		txFlags.add(TxFlags.ISO15765_FRAME_PAD);
		functionalResponders = new ArrayList<FunctionalResponder>();
	}

	public ActiveService getService(String xPath)
			throws ServiceResolutionException, DiagnosticServerException {
		throw new UnsupportedOperationException(
				"This method is not supported. Use " +
						"MdxAbstractServiceFactory implementations");
	}

	public <T extends ActiveService> T getService(Class<T> serviceClass)
			throws ServiceResolutionException, DiagnosticServerException {
		throw new UnsupportedOperationException(
				"This method is not supported. Use " +
						"MdxAbstractServiceFactory implementations");
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected ActiveServiceImpl createService(short serviceId, Service mdxService,
	                                          OdxService odxService)
			throws ServiceResolutionException {
		throw new UnsupportedOperationException(
				"This method is not supported. Use " +
						"MdxAbstractServiceFactory implementations");
	}

	@Override
	public <T extends MdxObject> T resolveMdx(Class<T> mdxClass, String xPath)
			throws XPathExpressionException, MdxResolutionException {
		throw new UnsupportedOperationException(
				"This method is not supported. Use " +
						"MdxAbstractServiceFactory implementations");
	}

	@Override
	public MdxResolver getMdxResolver() {
		return null;
	}

	@Override
	public Long[] getResponseAddresses() {
		Long[] responseAddresses;
		// Functional addressing gives one entry per registered responder in insertion order, so
		// the array is empty until addFunctionalResponder has been called.
		if (scheme == AddressingScheme.FUNCTIONAL) {
			int index = 0;
			responseAddresses = new Long[functionalResponders.size()];
			for (FunctionalResponder funcResponder : functionalResponders) {
				responseAddresses[index++] = funcResponder.getResponseAddress();
			}
		} 
		// on Ethernet the target address is used as the response address
		else if (getNetworkInterface().getProtocol() == PhysicalProtocol.ETHERNET) {
			LOG.debug("Got ETHERNET protocol - swap response address");
			responseAddresses = new Long[1];
			responseAddresses[0] = targetAddress;
		} else {
			responseAddresses = new Long[1];
			// This is null when the constructor was given no response address.
			responseAddresses[0] = responseAddress;
		}
		return responseAddresses;
	}

	@Override
	public List<FunctionalResponder> getFunctionalResponder() {
		return functionalResponders;
	}

	@Override
	public Long getTargetAddress() {
		// A main-module provider, when the superclass has one, overrides the address given to the
		// constructor.
		if (mainModulePhysicalAndLinkLayerProvider != null) {
			return mainModulePhysicalAndLinkLayerProvider.getTargetAddress();
		}
		return targetAddress;
	}

	@Override
	public PhysicalAndLinkLayer getPhysicalAndLinkLayer() {
		// we don't have much of anything to put here.
		return null;
	}

	@Override
	protected synchronized Endpoint getEndPoint() {
		// The endpoint is built once and cached in endpoint; synchronized so that concurrent first
		// calls build only one.
		if (endpoint == null) {
			if (scheme == AddressingScheme.PHYSICAL) {
				// The physical node pairs the constructor's target address (not getTargetAddress)
				// with the response address chosen by getResponseAddresses.
				endpoint = new PhysicalNode(targetAddress, getResponseAddresses()[0]);
			} else {
				ArrayList<PhysicalNode> functionalGroup = new ArrayList<PhysicalNode>();
				// With no registered responders, a single node is formed from the constructor's
				// target and response addresses.
				if (functionalResponders.isEmpty()) {
					functionalGroup.add(new PhysicalNode(
					targetAddress.longValue(),
					responseAddress.longValue()));
				} else {
					for (FunctionalResponder responder : functionalResponders) {
						functionalGroup.add(new PhysicalNode(responder
								.getPhysicalAddress(),
								responder.getResponseAddress()));
					}
				}
				// The group is addressed with the target address and holds one node per responder.
				endpoint = new FunctionalGroup(targetAddress, functionalGroup);
			}
		}
		return endpoint;
	}

	@Override
	protected Integer getSetSessionDefault(String param, Integer defaultValue) {
		return defaultValue;
	}

	@Override
	protected Map<String, Integer> getSetSessionDefaults() {
		return Collections.emptyMap();
	}

	@Override
	public Session getSession(String name) {
		return null;
	}

	@Override
	protected List<String> getOdxProperty(String name, String defaultValue) {
		// There is no ODX data behind this factory, so every property lookup yields just the
		// default value.
		return Collections.singletonList(defaultValue);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public boolean addFunctionalResponder(long responderAddress) {
		LOG.debug("Add functional responder {}", responderAddress);

		// Duplicates are detected by response address only; a repeat returns false and leaves the
		// list unchanged.
		for (FunctionalResponder res : functionalResponders) {
			if (res.getResponseAddress() == responderAddress) {
				return false;
			}
		}

		FunctionalResponderImpl responder = new FunctionalResponderImpl();

		// On Ethernet each responder's physical address is the fixed tester address; otherwise it
		// is 8 below the response address, so responder 0x7E8 gets physical address 0x7E0.
		if (getNetworkInterface().getProtocol() == PhysicalProtocol.ETHERNET) {
			responder.setPhysicalAddress(DOIP_TESTER_ADDRESS);
			responder.setResponseAddress(responderAddress);
		} else {
			responder.setPhysicalAddress(responderAddress - 0x08);
			responder.setResponseAddress(responderAddress);
		}
		((List) functionalResponders).add(responder);
		return true;
	}
}

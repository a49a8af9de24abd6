package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.EtisUtility;
import com.melbevan.fdrs.core.odx.api.OdxProperty;
import com.melbevan.fdrs.core.odx.api.OdxSessionDefault;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a loaded ODX, as well as providing accessor methods for the
 * services, the Supported Protocols and the Currently Supported Envelope.
 */
public class Odx implements Serializable {

	public static final String PHYSICAL_TESTER_ADDRESS = "physical-tester-address";
	public static final String CHANNEL_BUFFER_SIZE = "channel-buffer-size";
	public static final String TX_FLAG = "tx-flag";
	public static final String CHANNEL_FLAG = "channel-flag";
	public static final String VALIDATE_CHECKSUM_FIELD = "validate-checksum-field";
	public static final String CAN_MIXED_FORMAT = "can-mixed-format";

	private static final long serialVersionUID = -1424544011202070718L;

	/**
	 * A mapping of the services available in this ODX protocol keyed by name
	 */
	private Map<String, OdxService> services = new HashMap<String, OdxService>();

	/**
	 * A mapping of the services available in this ODX protocol keyed by number
	 */
	private Map<Integer, OdxService> servicesByNumber = new HashMap<Integer, OdxService>();

	/**
	 * The supported protocols
	 */
	private OdxSupportedProtocols supportedProtocols;

	/**
	 * The currently defined envelope
	 */
	private OdxEnvelope envelope;

	/**
	 * A collection of extra resource needed for processing the services or other
	 * global data, may contain configuration items for hardware.
	 */
	private Map<String, List<String>> properties = new HashMap<String, List<String>>(4);

	/**
	 * Session defaults keyed by parameter; a later default for the same parameter replaces the
	 * earlier one.
	 */
	private Map<String, Integer> sessionDefaults = new HashMap<String, Integer>(4);

	/**
	 * Null service, property or session-default collections in the source are skipped, leaving
	 * those maps empty.
	 */
	public Odx(com.melbevan.fdrs.core.odx.api.Odx odx) {
		if (odx.getServices() != null) {
			for (com.melbevan.fdrs.core.odx.api.OdxService odxService : odx.getServices()) {
				addService(new OdxService(odxService));
			}
		}
		if (odx.getProperties() != null) {
			for (OdxProperty property : odx.getProperties().values()) {
				addProperty(new Property(property));
			}
		}
		if (odx.getSessionDefaults() != null) {
			for (OdxSessionDefault sessionDefault : odx.getSessionDefaults().values()) {
				addSetSessionDefault(new SetSessionDefault(sessionDefault));
			}
		}
	}

	public OdxEnvelope getEnvelope() { return envelope; }

	/**
	 * Enables the lookup of an OdxProtocol by the protocol name
	 *
	 * @param protocolName The protocol we want
	 * @return The OdxProtocol or null
	 */
	public OdxProtocol getProtocol(final String protocolName) {
		// Throws NullPointerException if no supported protocols were added yet.
		return getSupportedProtocols().getProtocols().get(protocolName);
	}

	void addSupportedProtocols(final OdxSupportedProtocols odxProtocols) {
		this.supportedProtocols = odxProtocols;
		odxProtocols.setParent(this);
	}

	void addEnvelope(final OdxEnvelope odxEnvelope) {
		this.envelope = odxEnvelope;
		odxEnvelope.setParent(this);
	}

	public OdxSupportedProtocols getSupportedProtocols() {
		return supportedProtocols;
	}

	void addService(final OdxService service) {
		// Both maps are keyed separately; a later service with the same id or number replaces the
		// earlier entry in that map only.
		services.put(service.getId(), service);
		servicesByNumber.put(service.getNumber(), service);
		service.setParent(this);
	}

	public OdxService getService(final String name) {
		return services.get(name);
	}

	public OdxService getService(final Integer number) {
		return servicesByNumber.get(number);
	}

	public final Map<String, OdxService> getServices() {
		return services;
	}

	public final Map<String, List<String>> getProperties() {
		return properties;
	}

	/**
	 * Each ODX may have a set of data values included which assist the operation
	 * of the service. 
	 * 
	 * @param name         The key to retrieve
	 * @param defaultValue The default to return if the name is not found
	 * @return All the values for a key
	 */
	public List<String> getProperty(String name, String defaultValue) {
		List<String> reply = properties.get(name);
		// An unknown name gives a fresh one-item list holding the default; it is not stored in the
		// map.
		if (reply == null) {
			reply = new ArrayList<String>(1);
			reply.add(defaultValue);
		}
		return reply;
	}

	void addProperty(final Property po) {
		// Values for a repeated name accumulate in order, so two properties named "a" with values
		// "1" and "2" give ["1", "2"].
		List<String> list = properties.get(po.getName());
		if (list == null) {
			list = new ArrayList<String>(1);
		}
		list.add(po.getValue());
		properties.put(po.getName(), list);
	}

	public final Map<String, Integer> getSetSessionDefaults() {
		return sessionDefaults;
	}

	public Integer getSetSessionDefault(String param, Integer defaultValue) {
		Integer reply = sessionDefaults.get(param);
		if (reply == null) {
			reply = defaultValue;
		}

		return reply;
	}

	void addSetSessionDefault(final SetSessionDefault sessionDefault) {
		sessionDefaults.put(sessionDefault.getParam(), sessionDefault.getValue());
	}

	@SuppressWarnings({ "unchecked" })
	public static void massageOdx(final OdxEnvelope protocol, final Odx odx) {
		Map<String, OdxService> services = odx.getServices();
		OdxResponse newResponse = null;
		OdxRequest newRequest = null;
		OdxRequest messageRequest = null;
		PositiveResponses list = null;
		NegativeResponses nlist = null;

		for (OdxService service : services.values()) {
			for (OdxTransaction transaction : service.getTransactions().values()) {
				messageRequest = transaction.getRequest();
				if (messageRequest != null) {
					// The copy keeps the shared envelope template unchanged between transactions.
					newRequest = (OdxRequest) EtisUtility.copy(protocol.getRequest());
					newRequest = newRequest.include(messageRequest);

					// Each element, nested ones included, is pointed at the new request so local
					// name lookups search the merged message.
					Iterator<OdxElement> i = newRequest.getElementIterator();
					while (i.hasNext()) {
						i.next().setContainer(newRequest);
					}

					transaction.setRequest(newRequest);
				}

				if (transaction.getPositiveResponses() != null) {
					// A fresh list replaces the old one, so the transaction ends with only wrapped
					// responses.
					list = new PositiveResponses();
					for (OdxResponse messageResponse : transaction.getPositiveResponses().getResponses()) {
						newResponse = (OdxResponse) EtisUtility.copy(protocol.getResponse());
						newResponse = newResponse.include(messageResponse);

						Iterator<OdxElement> i = newResponse.getElementIterator();
						while (i.hasNext()) {
							i.next().setContainer(newResponse);
						}

						list.addResponse(newResponse);
					}
					transaction.setPositiveResponses(list);
				}

				if (transaction.getNegativeResponses() != null) {
					// addResponse marks each wrapped response as negative.
					nlist = new NegativeResponses();
					for (OdxResponse messageResponse : transaction.getNegativeResponses().getResponses()) {
						newResponse = (OdxResponse) EtisUtility.copy(protocol.getResponse());
						newResponse = newResponse.include(messageResponse);

						Iterator<OdxElement> i = newResponse.getElementIterator();
						while (i.hasNext()) {
							i.next().setContainer(newResponse);
						}

						nlist.addResponse(newResponse);
					}
					transaction.setNegativeResponses(nlist);
				}
			}
		}
	}

}

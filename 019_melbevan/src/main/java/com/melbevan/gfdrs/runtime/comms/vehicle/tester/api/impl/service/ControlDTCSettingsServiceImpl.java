/*
 * Sends an ISO 14229 ControlDTCSetting request with an ON or OFF sub-function to each included
 * node of the session, one node at a time. newVehicleTesterServiceAdapter wraps each node of the
 * five UDS-family protocols in a UDSControlDTCSettingsServiceAdapter, which resolves the node's
 * ControlDTCSetting service and suppresses positive responses. Other protocols yield null, and the
 * base class drops those nodes. request walks the ordered adapters with a 100 ms pause between
 * sends and collects each TransactionResult. It then returns the results together or throws the
 * first DiagnosticServerException it saw.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.service;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.ControlDTCSetting;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.transaction.MultipleTransactionResultImpl;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.ControlDTCSettingsService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControlDTCSettingsServiceImpl extends AbstractVehicleTesterService<ControlDTCSettingsServiceImpl.ControlDTCSettingsServiceAdapter> implements ControlDTCSettingsService {
	private static final Logger LOG = LoggerFactory.getLogger(ControlDTCSettingsServiceImpl.class);
	
	/**
	 * Per-node sender used by request; getNode lets the loop log the node, protocol and network
	 * each call targets.
	 */
	protected interface ControlDTCSettingsServiceAdapter {
		TransactionResult<? extends Response> request(ControlDTCSettingSubFunction subFunction)
			throws	DiagnosticServerException,
					VciDeviceException;
		Node getNode();
	}

	/**
	 * Holds the node for getNode and leaves request to subclasses; the node is stored as given,
	 * and the factory rejects null before any adapter is built.
	 */
	protected static abstract class AbstractControlDTCSettingsServiceAdapter implements ControlDTCSettingsServiceAdapter {
		private final Node node;
		
		public AbstractControlDTCSettingsServiceAdapter(final Node node) {
			this.node = node;
		}

		@Override
		public Node getNode() {
			return node;
		}
		
	}
	
	/**
	 * Resolves the service once at construction and reuses it for every request on this node.
	 */
	protected static class UDSControlDTCSettingsServiceAdapter extends AbstractControlDTCSettingsServiceAdapter {
		/**
		 * Sub-function bytes sent in the request: 0x01 for ON, 0x02 for OFF.
		 */
		private static final byte DTC_ON = 0x01;
		private static final byte DTC_OFF  = 0x02;
		
		final ControlDTCSetting protocolService;
		
		public UDSControlDTCSettingsServiceAdapter(final Node node)
			throws	ServiceResolutionException,
					DiagnosticServerException
		{
			super(node);			
			// getService may throw ServiceResolutionException; the factory catches it and skips
			// the node.
			protocolService =  node.getService(ControlDTCSetting.class);
			// Asks nodes not to reply on success; set once, it applies to every later request
			// through this adapter.
			protocolService.setPositiveResponseMessageSuppressed(true);
		}
		
		/**
		 * ON maps to 0x01 and OFF to 0x02; any other constant raises DiagnosticServerException,
		 * which request records as this node's failure and then continues with the other nodes.
		 */
		protected byte getUDSSubFunction(ControlDTCSettingSubFunction controlDTCSettingSubFunction) throws DiagnosticServerException {
			
			if (controlDTCSettingSubFunction == null ) { throw new NullPointerException("Sub-Function is null!"); }
			
			byte subFunction = 0x00;
			switch (controlDTCSettingSubFunction) {
			    case ON: subFunction = DTC_ON; break;
			    case OFF:subFunction = DTC_OFF; break;
			    default:
			     	throw new DiagnosticServerException("Unexpected Control DTC Setting Sub-Function!");
			}
			
			return subFunction;
		}

		@Override
		public TransactionResult<? extends Response> request(ControlDTCSettingSubFunction controlDTCSettingSubFunction) throws	DiagnosticServerException,
																					                                                           VciDeviceException {
			byte subFunction = getUDSSubFunction(controlDTCSettingSubFunction);

			// Evaluated only with assertions enabled; the constructor either assigns the field or
			// throws.
			assert (protocolService != null);
			return protocolService.request(subFunction);
		}		
	}
	
	public ControlDTCSettingsServiceImpl(final CommsSession session) {
		super(session);
	}
	
	/**
	 * UDS, GGDS_002, FSUDS20061, GGDS_003 and GGDS_004 share the UDS adapter, the same protocols
	 * the base class admits. The other listed protocols log a warning, an unknown protocol logs an
	 * error, and a ServiceResolutionException logs a warning; each of these ends in a null return,
	 * so the node is skipped rather than failing the request.
	 */
	@Override
	protected ControlDTCSettingsServiceAdapter newVehicleTesterServiceAdapter(Node node) throws DiagnosticServerException {
		
		if (node == null) { throw new NullPointerException("Node cannot be null!"); }
		
		Protocol protocol = node.getProtocol();
		try {
			switch (protocol) {
				case UDS: return new UDSControlDTCSettingsServiceAdapter(node);				
				case GGDS_002: return new UDSControlDTCSettingsServiceAdapter(node);
				case FSUDS20061: return new UDSControlDTCSettingsServiceAdapter(node);
				case GGDS_003: return new UDSControlDTCSettingsServiceAdapter(node);
				case GGDS_004: return new UDSControlDTCSettingsServiceAdapter(node);

				case SCP: if (LOG.isWarnEnabled()) { LOG.warn("Protocol " + protocol.name() + " is unsupported and will be ignored for node " +  node.toString()); } break;
				case ISO15031: if (LOG.isWarnEnabled()) { LOG.warn("Protocol unsupported and will be ignored=" + protocol.name()); } break;
				case ISO: if (LOG.isWarnEnabled()) { LOG.warn("Protocol " + protocol.name() + " is unsupported and will be ignored for node " +  node.toString()); } break;
				case VEHICLEID: if (LOG.isWarnEnabled()) { LOG.warn("Protocol unsupported and will be ignored=" + protocol.name()); } break;
				case SAE_J1979: if (LOG.isWarnEnabled()) { LOG.warn("Protocol unsupported and will be ignored=" + protocol.name()); } break;				

				case GDS_2003_0: if (LOG.isWarnEnabled()) { LOG.warn("Protocol " + protocol.name() + " is unsupported and will be ignored for node " +  node.toString()); } break;
				case GDS_2001_1: if (LOG.isWarnEnabled()) { LOG.warn("Protocol " + protocol.name() + " is unsupported and will be ignored for node " +  node.toString()); } break;
				case GDS_2001_0: if (LOG.isWarnEnabled()) { LOG.warn("Protocol " + protocol.name() + " is unsupported and will be ignored for node " +  node.toString()); } break;

				default: {
					String exmsg = "Unexpected protocol=" + protocol.name();
					LOG.error(exmsg);
				    }
			}
		} catch (ServiceResolutionException e) {
			if (LOG.isWarnEnabled()) { LOG.warn("Service is unsupported and will be ignored for protocol=" + protocol.name()); }
		}
		
		return null;
	}
	
	/**
	 * Replaces the base zero delay: request sleeps 100 ms before each call except the first, so
	 * three adapters add at least 200 ms.
	 */
	@Override
	protected Time getNetworkInterfaceTransactionSeparationDelay() {
		return new Time(100L, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Every adapter is called even after a DiagnosticServerException, but if any call failed the
	 * collected results are discarded and the first exception is thrown. A VciDeviceException
	 * stops the loop at once, and later nodes are not sent.
	 */
	public MultipleTransactionResult request(ControlDTCSettingSubFunction subFunction)
		throws	DiagnosticServerException,
				VciDeviceException
	{		
		if (LOG.isDebugEnabled()) { LOG.debug("request()"); }
		if (subFunction == null ) { throw new NullPointerException("Control DTC Setting Sub-Function is null!"); }

		DiagnosticServerException firstException = null;
		List<ControlDTCSettingsServiceAdapter> vehicleServices = getOrderedVehicleServices();
		List<TransactionResult<? extends Response>> transactionResults = new ArrayList<>(vehicleServices.size());
		
		if (LOG.isTraceEnabled()) { LOG.trace("vehicleServices.size=" + vehicleServices.size()); }
		// Lets the first send go out without the separation sleep, so delays fall only between
		// requests.
		boolean first = true;		
		for (ControlDTCSettingsServiceAdapter service : vehicleServices) {
			try {
				if (first) {
					first = false;					
				} else {
					
					try {
						if (LOG.isTraceEnabled()) { LOG.trace("Sleeping separation time."); }
						Thread.sleep(getNetworkInterfaceTransactionSeparationDelay().getAmountAs(TimeUnit.MILLISECONDS));
					} catch (InterruptedException e) {
						if (LOG.isWarnEnabled()) { LOG.warn("Network Interface Transaction Separation Delay interrupted!", e); }
					}			
				}

				if (LOG.isTraceEnabled()) { LOG.trace("Calling service on node " + service.getNode() + ", protocol=" + service.getNode().getProtocol() + ", network=" + service.getNode().getNetworkInterface() ); }
				TransactionResult<? extends Response> result = service.request(subFunction);
				transactionResults.add(result);
				if (LOG.isTraceEnabled()) { LOG.trace("Returned from service."); }
				
			} catch (VciDeviceException  e) {
				if (LOG.isErrorEnabled()) { LOG.error("Control DTC Setting encountered a VCI exception and will exit the service early! ", e); }
				throw e;
			} catch (DiagnosticServerException e) {
		
				// Only the first failure is kept for the rethrow; later ones are logged at warn
				// level and dropped.
				if (firstException == null) {
					firstException = e;
					if (LOG.isErrorEnabled()) { LOG.error("Control DTC Setting threw an exception that will be ignored for now but thrown later!", e); }
				} else {
					if (LOG.isWarnEnabled()) { LOG.warn("Control DTC Setting threw an additional exception that will be ignored!", e); }
				}
			}		
		}

		if (firstException != null) {
			throw firstException;
		}
		
		if (LOG.isDebugEnabled()) { LOG.debug("request() - return"); }
		// Reached only when no call failed; the list holds one result per adapter, in adapter
		// order.
		return new MultipleTransactionResultImpl(transactionResults);
	}	
}

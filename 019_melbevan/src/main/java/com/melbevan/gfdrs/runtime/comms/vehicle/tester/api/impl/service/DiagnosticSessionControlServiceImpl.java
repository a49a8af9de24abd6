/*
 * Puts each included node of the session into the DEFAULT, PROGRAMMING or EXTENDED diagnostic
 * session through the ISO 14229 DiagnosticSessionControl service, node by node. The factory builds
 * a UDSDiagnosticSessionControlServiceAdapter for each UDS-family node, which resolves the node's
 * service once and suppresses positive responses. Nodes it cannot serve come back null, and the
 * base class drops them. request calls each adapter in base-class order and returns all results
 * together, or throws the first DiagnosticServerException once every node has been tried.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.service;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.DiagnosticSessionControl;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.transaction.MultipleTransactionResultImpl;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.DiagnosticSessionControlService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticSessionControlServiceImpl extends AbstractVehicleTesterService<DiagnosticSessionControlServiceImpl.DiagnosticSessionControlServiceAdapter> implements DiagnosticSessionControlService {
	private static final Logger LOG = LoggerFactory.getLogger(DiagnosticSessionControlServiceImpl.class);
	
	/**
	 * request performs the send for one node, and getNode supplies the trace message logged before
	 * each call.
	 */
	protected interface DiagnosticSessionControlServiceAdapter {
		TransactionResult<? extends Response> request(DiagnosticSession diagnosticSession)
			throws	DiagnosticServerException,
					VciDeviceException;
		Node getNode();
	}

	/**
	 * Keeps only the node for getNode; the protocol-specific sending lives in subclasses.
	 */
	protected static abstract class AbstractDiagnosticSessionControlServiceAdapter implements DiagnosticSessionControlServiceAdapter {
		private final Node node;
		
		public AbstractDiagnosticSessionControlServiceAdapter(final Node node) {
			this.node = node;
		}

		@Override
		public Node getNode() {
			return node;
		}
		
	}
	
	/**
	 * Shared by all five UDS-family protocols; the service resolved at construction serves every
	 * request.
	 */
	protected static class UDSDiagnosticSessionControlServiceAdapter extends AbstractDiagnosticSessionControlServiceAdapter {
		/**
		 * Session values passed to the service are DEFAULT 0x01, PROGRAMMING 0x02 and EXTENDED
		 * 0x03, held as shorts to match the short argument of the request call below.
		 */
		private static final short DEFAULT_SESSION 	= 0x01;
		private static final short PROGRAMMING_SESSION 	= 0x02;
		private static final short EXTENDED_SESSION 	= 0x03;
		
		final DiagnosticSessionControl protocolService;
		
		public UDSDiagnosticSessionControlServiceAdapter(final Node node)
			throws	ServiceResolutionException,
					DiagnosticServerException
		{
			super(node);
			// A ServiceResolutionException here leaves the constructor and reaches the factory,
			// which returns null for this node.
			protocolService =  node.getService(DiagnosticSessionControl.class);
			// Asks nodes to withhold the positive reply on success; set once, it holds for every
			// later request through this adapter.
			protocolService.setPositiveResponseMessageSuppressed(true);
		}
		
		/**
		 * EXTENDED becomes 0x03, for example; a constant without a case throws
		 * DiagnosticServerException, which request records as this node's failure before moving
		 * on.
		 */
		protected short getUDSSession(DiagnosticSession diagnosticSession) throws DiagnosticServerException {
		
			if (diagnosticSession == null ) { throw new NullPointerException("Diagnostic Session is null!"); }
			
			short session = 0x0000;
			switch (diagnosticSession) {
			    case DEFAULT: session = DEFAULT_SESSION; break;
			    case PROGRAMMING: session = PROGRAMMING_SESSION; break;
			    case EXTENDED:session = EXTENDED_SESSION; break;
			    default:
			     	throw new DiagnosticServerException("Unexpected ECU Reset Mode!");
			}
			
			return session;
		}
				
		@Override
		public TransactionResult<? extends Response> request(DiagnosticSession diagnosticSession) throws	DiagnosticServerException,
																						   VciDeviceException {
			short session = getUDSSession(diagnosticSession);

			// Checked only with assertions enabled; the constructor either sets the field or
			// throws.
			assert (protocolService != null);
			return protocolService.request(session);
		}		
	}
	
	public DiagnosticSessionControlServiceImpl(final CommsSession session) {
		super(session);
	}
	
	/**
	 * Five protocols map to the UDS adapter. The other listed protocols, an unknown protocol and
	 * an unresolvable service all log and return null, so the base class leaves that node out.
	 * Unlike isIncludeNode, an unknown protocol here only logs an error instead of throwing.
	 */
	@Override
	protected DiagnosticSessionControlServiceAdapter newVehicleTesterServiceAdapter(Node node) throws DiagnosticServerException {
		
		if (node == null) { throw new NullPointerException("Node cannot be null!"); }
		
		Protocol protocol = node.getProtocol();
		try {
			switch (protocol) {
				case UDS: return new UDSDiagnosticSessionControlServiceAdapter(node);				
				case GGDS_002: return new UDSDiagnosticSessionControlServiceAdapter(node);
				case FSUDS20061: return new UDSDiagnosticSessionControlServiceAdapter(node);
				case GGDS_003: return new UDSDiagnosticSessionControlServiceAdapter(node);
				case GGDS_004: return new UDSDiagnosticSessionControlServiceAdapter(node);
				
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
	 * No delay override exists here, so the base zero applies: the separation sleep still runs
	 * between calls but waits 0 ms. A VciDeviceException ends the loop at once, while
	 * DiagnosticServerExceptions are held back so every node is tried before the first one is
	 * thrown.
	 */
	public MultipleTransactionResult request(DiagnosticSession diagnosticSession)
		throws	DiagnosticServerException,
				VciDeviceException
	{
		if (LOG.isDebugEnabled()) { LOG.debug("request()"); }
		if (diagnosticSession == null ) { throw new NullPointerException("Diagnostic Session is null!"); }

		DiagnosticServerException firstException = null;
		List<DiagnosticSessionControlServiceAdapter> vehicleServices = getOrderedVehicleServices();
		List<TransactionResult<? extends Response>> transactionResults = new ArrayList<>(vehicleServices.size());

		if (LOG.isTraceEnabled()) { LOG.trace("vehicleServices.size=" + vehicleServices.size()); }
		// Skips the sleep only before the first call.
		boolean first = true;		
		for (DiagnosticSessionControlServiceAdapter service : vehicleServices) {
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
				TransactionResult<? extends Response> response = service.request(diagnosticSession);
				transactionResults.add(response);
				if (LOG.isTraceEnabled()) { LOG.trace("Returned from service."); }

			} catch (VciDeviceException  e) {
				if (LOG.isErrorEnabled()) { LOG.error("Diagnostic Session Control encountered a VCI exception and will exit the service early! ", e); }
				throw e;
			} catch (DiagnosticServerException e) {				
				// The first failure is kept for the rethrow after the loop; any later one is
				// logged and dropped.
				if (firstException == null) {
					firstException = e;
					if (LOG.isErrorEnabled()) { LOG.error("Diagnostic Session Control threw an exception that will be ignored for now but thrown later!", e); }
				} else {
					if (LOG.isWarnEnabled()) { LOG.warn("Diagnostic Session Control threw an additional exception that will be ignored!", e); }
				}
			}
		}
		
		// Any failure discards the results gathered so far, including the successful ones.
		if (firstException != null) {
			throw firstException;
		}
		
		if (LOG.isDebugEnabled()) { LOG.debug("request() - return"); }
		// The list holds one entry per adapter, in adapter order, because every call here returned
		// without an exception.
		return new MultipleTransactionResultImpl(transactionResults);	
	}	
}

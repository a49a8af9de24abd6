/*
 * Ties a logical channel to one Endpoint and, when the VCI protocol offers network layer services,
 * derives its receive filtering from the endpoint's physical nodes. For each node the constructor
 * adds logical content filters for the node address and its response address to the inherited OR
 * filter. It then has the base class set up a J2534 flow control filter for that node. The
 * endpoint also serves as the channel's transaction lock.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.channel;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.runtime.utils.io.filter.ByteCollectionFilter;
import com.melbevan.etis.runtime.utils.io.filter.Filter;
import com.melbevan.etis.runtime.vci.j2534.api.util.MessageContentFilter;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.PhysicalNode;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.TransactionLock;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelInternal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndpointLogicalChannel extends LogicalChannelImpl {

	private static final Logger LOG = LoggerFactory.getLogger(EndpointLogicalChannel.class);

	private Endpoint mEndpoint;

	public EndpointLogicalChannel(PhysicalChannelInternal mux, LogicalChannelOwner channelOwner, Endpoint ep,
			int queueSize, int messageSize) throws VciDeviceException, DiagnosticServerException {
		super(mux, channelOwner, queueSize, messageSize);

		mEndpoint = ep;

		if (LOG.isDebugEnabled())
			LOG.debug("Endpoint hasNetworkLayerServices: " + mux.getVciProtocol().hasNetworkLayerServices());

		if (mux.getVciProtocol().hasNetworkLayerServices()) {
			for (PhysicalNode node : ep.getPhysicalNodes()) {
				// The address is cast to Long and encoded as 4 bytes; with the all-FF MASK, every
				// one of those bytes must match.
				ByteCollection idBytes = UnsignedIntegerCodec.SINGLETON.encode((Long) node.getAddress(), 4);
				MessageContentFilter filter = MessageContentFilter
						.createWith(new ByteCollectionFilter(idBytes, MASK));

				this.filter.add(filter);

				idBytes = UnsignedIntegerCodec.SINGLETON.encode((Long) node.getResponseAddress(), 4);
				filter = MessageContentFilter.createWith(new ByteCollectionFilter(idBytes, MASK));

				this.filter.add(filter);
				
				// Starts a flow control filter on the physical channel for this node, or reuses an
				// existing one with the same pattern and flow control.
				createNodeAddressFilter(node);
			}
			
			if (LOG.isDebugEnabled())
				LOG.debug("Logical filters: " + this.filter.toString());
		}
		
	}

	/**
	 * The endpoint object itself is the lock, so channels built on the same Endpoint share one
	 * lock.
	 */
	public TransactionLock getTransactionLock() {
		return mEndpoint;
	}

	public Endpoint getEndpoint() {
		return mEndpoint;
	}

	@Override
	public String toString() {
		return "LogicalChannel for EP:" + mEndpoint;
	}
}

/*
 * Builds a logical channel bound to one endpoint and, when the VCI protocol has network layer
 * services, adds content filters to the inherited filter set so that traffic for each of the
 * endpoint's physical nodes passes. Ethernet NDIS swaps which node address goes into each filter,
 * and functional groups filter their response side on the DoIP functional address.
 * addFunctionalResponseNode later extends a functional group at that address with new responders
 * and their filters. The endpoint object itself serves as the channel's transaction lock.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.channel;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.runtime.utils.io.filter.ByteCollectionFilter;
import com.melbevan.etis.runtime.utils.io.filter.Filter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.util.MessageContentFilter;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.FunctionalGroup;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.PhysicalNode;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.TransactionLock;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelInternal;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a logical channel with a Endpoint.
 */
public class EndpointLogicalChannel extends LogicalChannelImpl {

  private static final Logger LOG = LoggerFactory.getLogger(EndpointLogicalChannel.class);
  private final Endpoint endpoint;
  /**
   * Compared with a functional group's address in addFunctionalResponseNode, and encoded as a
   * 4-byte pattern like the node addresses.
   */
  private static final long DOIP_FUNCTIONAL_ADDRESS = 0xE400L;

  public EndpointLogicalChannel(PhysicalChannelInternal mux,
      LogicalChannelOwner channelOwner, Endpoint endpoint, int queueSize, int messageSize) throws VciDeviceException, DiagnosticServerException {
    super(mux, channelOwner, queueSize, messageSize);
    this.endpoint = endpoint;
    if (LOG.isDebugEnabled()) {
      LOG.debug("Endpoint hasNetworkLayerServices: " + mux.getVciProtocol().hasNetworkLayerServices());
    }
    //  default filters based on endpoint nodes
    ProtocolID protocol = mux.getVciProtocol();
    // Without network layer services no per-node filters are added here, so the filter keeps
    // whatever the superclass set up.
    if (protocol.hasNetworkLayerServices()) {
      for (PhysicalNode node : endpoint.getPhysicalNodes()) {
        long nodeAddressMask;
        long responseAddressMask;
        // For Ethernet NDIS the roles are swapped: the first filter matches the node's response
        // address and the second its own address.
        if (protocol == Protocol.ETHERNET_NDIS) {
          nodeAddressMask = node.getResponseAddress();
          responseAddressMask = node.getAddress();
          // Only the response side is replaced; the first filter still uses each node's own
          // response address.
          if (endpoint instanceof FunctionalGroup) {//then filter on DoIP functional address
            responseAddressMask = DOIP_FUNCTIONAL_ADDRESS;
          }
        } else {
          nodeAddressMask = node.getAddress();
          responseAddressMask = node.getResponseAddress();
        }
        //    allow messages from the device back to me
        ByteCollection requestPattern = UnsignedIntegerCodec.SINGLETON.encode(nodeAddressMask, 4);
        MessageContentFilter requestFilter = MessageContentFilter
            .createWith(new ByteCollectionFilter(requestPattern, MASK));
        filter.add(requestFilter);
        //    allow messages from me to the device
        ByteCollection responsePattern = UnsignedIntegerCodec.SINGLETON.encode(responseAddressMask, 4);
        MessageContentFilter responseFilter = MessageContentFilter
            .createWith(new ByteCollectionFilter(responsePattern, MASK));
        filter.add(responseFilter);
        //create the flow control receive filter for physical channel's filter map
        createNodeAddressFilter(node);
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("Logical filters: " + filter.toString());
      }
    }
  }

  /**
   * Does nothing unless the endpoint is a FunctionalGroup whose address equals the DoIP functional
   * address. A node already in the group, as judged by the list's contains, is skipped, so
   * repeated responses add no repeat filters. The first pattern uses responseAddress, matching the
   * Ethernet NDIS ordering in the constructor.
   */
  public void addFunctionalResponseNode(Integer nodeAddress, Integer responseAddress) throws DiagnosticServerException {
    if (endpoint instanceof FunctionalGroup) {
      FunctionalGroup fg = ((FunctionalGroup) endpoint);
      if (fg.getAddress() == DOIP_FUNCTIONAL_ADDRESS) {
        List<PhysicalNode> currentNodes = fg.getPhysicalNodes();
        PhysicalNode physNode = new PhysicalNode(nodeAddress, responseAddress);
        if (!currentNodes.contains(physNode)) {
          fg.addNode(physNode);
          ByteCollection requestPattern = UnsignedIntegerCodec.SINGLETON.encode(responseAddress, 4);
          MessageContentFilter requestFilter = MessageContentFilter
              .createWith(new ByteCollectionFilter(requestPattern, MASK));
          filter.add(requestFilter);
          //    allow messages from me to the device
          ByteCollection responsePattern = UnsignedIntegerCodec.SINGLETON.encode(DOIP_FUNCTIONAL_ADDRESS, 4);
          MessageContentFilter responseFilter = MessageContentFilter
              .createWith(new ByteCollectionFilter(responsePattern, MASK));
          filter.add(responseFilter);
          LOG.debug("Add functional responder : {}", responseAddress);
        }
      }
    }
  }

  /**
   * Returns the endpoint itself, so every channel built on the same endpoint object locks on the
   * same instance.
   */
  public TransactionLock getTransactionLock() {
    return endpoint;
  }

  public Endpoint getEndpoint() {
    return endpoint;
  }

  @Override
  public String toString() {
    // Text depends on the endpoint's own toString.
    return "LogicalChannel for EP:" + endpoint;
  }

}

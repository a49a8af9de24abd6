/*
 * Pairs a node with the DID requests meant for it and a set of child requests, so requests can
 * nest as a tree.
 */
package com.melbevan.service.vehicle.topology.node;

import com.melbevan.etis.util.AnyTypeAdapter;
import com.melbevan.service.vehicle.topology.did.DidRequest;

import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A {@link NodeImpl} and a {@link DidRequest} pairing
 */
@XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
public interface NodeRequest {
	
	public Set<DidRequest> getDidRequests();
	
	public Set<NodeRequestImpl> getGatewayChildren();
	
	public boolean hasGatewayChildren();
	
	public Node getNode();

}

/*
 * Mutable holder pairing one node with the DID requests to send it and a set of child requests.
 * DID requests are added and removed under a lock on their own set, while children are swapped in
 * as a whole set and are left out of XML. Identity rests on the node alone, so requests for equal
 * nodes count as duplicates in any hash set.
 */
package com.melbevan.service.vehicle.topology.node;

import com.melbevan.aop.proxy.annotation.JournalAnnotated;
import com.melbevan.service.vehicle.topology.did.DidRequest;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * A {@link NodeImpl} and a {@link DidRequest} pairing
 */
@XmlRootElement(name = "NodeRequest")
@XmlType(name = "nodeRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class NodeRequestImpl implements NodeRequest, Serializable
{
	private static final long serialVersionUID = 6365964893655956581L;

	/**
	 * The node
	 */
	private Node node;

	/**
	 * The did requests
	 */
	private final Set<DidRequest> didRequests = new HashSet<DidRequest>();

	/**
	 * Excluded from JAXB output; the setter replaces the whole set, which must stay non-null
	 * because hasGatewayChildren calls isEmpty on it.
	 */
	@XmlTransient
	private Set<NodeRequestImpl> gatewayChildren = new HashSet<NodeRequestImpl>();
	/**
	 * Needed by JAXB
	 */
	protected NodeRequestImpl() {}

	/**
	 *
	 * @param node the node to analyze
	 */
	public NodeRequestImpl(final Node node)
	{
		this.node = node;
	}

	@Override
	public Node getNode()
	{
		return this.node;
	}
	
	
	
	@Override
	public Set<DidRequest> getDidRequests()
	{
		// The returned read-only view still reflects later adds and removes made through this
		// object.
		synchronized (this.didRequests) {
			return Collections.unmodifiableSet(this.didRequests);
		}
	}

	public void addDidRequest(final DidRequest didRequest)
	{
		synchronized (this.didRequests) {
			this.didRequests.add(didRequest);
		}
	}

	public void removeDidRequest(final DidRequest didRequest)
	{
		synchronized (this.didRequests) {
			this.didRequests.remove(didRequest);
		}
	}

	@Override
	public Set<NodeRequestImpl> getGatewayChildren() {
		return this.gatewayChildren;
	}
	
	public void setGatewayChildren(Set<NodeRequestImpl> childGatewaySet){
		this.gatewayChildren = childGatewaySet;
	}

	@Override
	public boolean hasGatewayChildren(){
		return !gatewayChildren.isEmpty();
	}

	/**
	 * Allows comparison by node for back forth navigation
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj)
	{
		// Only the node is compared, so two requests for equal nodes are equal whatever DID
		// requests or children they hold.
		if (obj instanceof NodeRequestImpl) {
			return this.node.equals(((NodeRequestImpl) obj).node);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		return this.node.hashCode();
	}
}

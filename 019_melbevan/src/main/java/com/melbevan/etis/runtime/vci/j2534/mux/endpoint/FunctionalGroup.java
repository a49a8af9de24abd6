/*
 * Groups several PhysicalNodes under one address so they can be locked and unlocked as a unit.
 * Locking takes each member's own lock in list order, and unlocking tries every member before
 * reporting failures. Equality looks only at the group address, so groups with equal addresses but
 * different members are equal.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.endpoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A set of PhysicalNodes.
 */
public class FunctionalGroup extends Endpoint {

	private static final Logger LOG = LoggerFactory.getLogger(FunctionalGroup.class);

	/**
	 * A private copy of the list passed in, so later changes to the caller's list are not seen;
	 * addNode appends here and getPhysicalNodes exposes it read-only.
	 */
	private final List<PhysicalNode> members;

	public FunctionalGroup(long pAddress, PhysicalNode... pMembers) {
		this(pAddress, Arrays.asList(pMembers));
	}

	public FunctionalGroup(long pAddress, List<PhysicalNode> pMembers) {
		super(pAddress);
		members = new ArrayList<PhysicalNode>(pMembers);
	}

	@Override
	public List<PhysicalNode> getPhysicalNodes() {
		return Collections.unmodifiableList(members);
	}

	public void addNode(PhysicalNode pNode) {
		members.add(pNode);
	}

	@Override
	public synchronized void acquireTransactionLock() {
		if(LOG.isTraceEnabled()) {
			LOG.trace(this + " acquire lock");
		}
		for (PhysicalNode iNode : members) {
			iNode.acquireTransactionLock();
		}
	}

	@Override
	public void releaseTransactionLock() throws IllegalMonitorStateException {
		// Every member is released even after one fails, so no lock stays held because of an
		// earlier error; failures are then thrown together, e.g. "with nodes: PhysicalNode @ 0x10
		// [0x18]; ".
		ArrayList<PhysicalNode> errors = new ArrayList<PhysicalNode>(1);
		for (PhysicalNode iNode : members) {
		    try {
		    	iNode.releaseTransactionLock();
		    }
		    catch (IllegalMonitorStateException illegalMonitorStateException) {
		    	errors.add(iNode);
		    	LOG.error("IllegalMonitorStateException caught on release transaction lock", illegalMonitorStateException);
		    }
		}

	    if(!errors.isEmpty()) {
	    	StringBuilder sb = new StringBuilder("with nodes: ");
	    	Iterator<PhysicalNode> iter = errors.iterator();
	    	while(iter.hasNext()) {
	    		sb.append(iter.next().toString()).append("; ");
	    	}

	        throw new IllegalMonitorStateException(sb.toString());
	    }
	}

	@Override
	public String toString() {
		// For address 0x1f with members at 0x10 and 0x11 this gives "FunctionalGroup @ 0x1F,
		// responders=[0x10, 0x11]".
		StringBuilder sb = new StringBuilder("FunctionalGroup @ 0x").append(Long.toHexString(address).toUpperCase());
		sb.append(", responders=[");
		for (Iterator<PhysicalNode> iter = members.iterator(); iter.hasNext();) {
			PhysicalNode iNode = iter.next();
			sb.append("0x").append(Long.toHexString(iNode.address).toUpperCase());
			if (iter.hasNext())
			{
				sb.append(", ");
			}
		}
		sb.append("]");

		return sb.toString();
	}

	@Override
	public boolean equals(Object pObj) {
		if (pObj == this) {
			return true;
		} else if (pObj instanceof FunctionalGroup) {
			FunctionalGroup otherNode = (FunctionalGroup) pObj;
			return (address == otherNode.address);
		} else {
			return false;
		}
	}

}

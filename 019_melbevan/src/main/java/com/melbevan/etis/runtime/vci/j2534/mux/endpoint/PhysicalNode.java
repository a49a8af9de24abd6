/*
 * Models one node with a request address and its response address, each node holding its own fair
 * transaction lock. getPhysicalNodes returns just this node, so callers can treat a single node
 * and a FunctionalGroup alike.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.endpoint;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A node within the network that has a request address and a local response address - Flow Control.
 *
 */
public class PhysicalNode extends Endpoint {

	private static final Logger LOG = LoggerFactory.getLogger(PhysicalNode.class);

	private final long responseAddress;
	/**
	 * Fair, so waiting threads get the lock in arrival order; reentrant, so the same thread may
	 * lock it again and must unlock as many times.
	 */
	private final ReentrantLock nodeTransactionLock = new ReentrantLock(true);

	public PhysicalNode(long pAddress, long pResponseAddress) {
		super(pAddress);
		responseAddress = pResponseAddress;
	}

	public long getResponseAddress() {
		return responseAddress;
	}

	@Override
	public List<PhysicalNode> getPhysicalNodes() {
		return Collections.singletonList(this);
	}

	@Override
	public void acquireTransactionLock() {
		if(LOG.isTraceEnabled()) {
			LOG.trace(this + " requires lock for " + Thread.currentThread());
		}
		nodeTransactionLock.lock();

		if(LOG.isTraceEnabled()) {
			LOG.trace(this + " acquired lock for " + Thread.currentThread());
		}
	}

	@Override
	public void releaseTransactionLock() throws IllegalMonitorStateException {
		if(LOG.isTraceEnabled()) {
			LOG.trace(this + " releasing lock for " + Thread.currentThread());
		}
		// ReentrantLock.unlock throws IllegalMonitorStateException when the calling thread does
		// not hold the lock; FunctionalGroup catches this per node.
		nodeTransactionLock.unlock();
	}

	@Override
	public String toString() {
		return "PhysicalNode @ 0x" + Long.toHexString(address).toUpperCase() + " [0x" + Long.toHexString(responseAddress).toUpperCase() + "]";
	}

	@Override
	public boolean equals(Object pObj) {
		if (pObj == this) {
			return true;
		} else if (pObj instanceof PhysicalNode) {
			PhysicalNode otherNode = (PhysicalNode) pObj;
			// Both addresses must match, unlike FunctionalGroup, which compares only its own
			// address.
			return (address == otherNode.address) && (responseAddress == otherNode.responseAddress);
		} else {
			return false;
		}
	}

}

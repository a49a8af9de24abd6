package com.melbevan.etis.runtime.vci.j2534.mux.endpoint;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A single ECU with separate request and response IDs. The request ID is the endpoint address.
 */
public class PhysicalNode extends Endpoint {

	private static final Logger LOG = LoggerFactory.getLogger(PhysicalNode.class);

	private long responseAddress;
	private ReentrantLock nodeTransactionLock;


	/**
	 * ECU specification
	 * @param requestId CAN ID for requests to this node
	 * @param responseId CAN ID for this node's response messages
	 */
	public PhysicalNode(long requestId, long responseId) {
		super(requestId);
		// Fair lock: waiting threads get the node in arrival order, so no requester is starved.
		this.nodeTransactionLock = new ReentrantLock(true);

		this.responseAddress = responseId;
	}


	/**
	 * @return CAN ID for this node's response messages
	 */
	public long getResponseAddress() {
		return this.responseAddress;
	}


	/**
	 * @return The current node
	 */
	@Override
	public List<PhysicalNode> getPhysicalNodes() {
		return Collections.singletonList(this);
	}


	@Override
	public void acquireTransactionLock() {
		if (LOG.isTraceEnabled())
			LOG.trace(this + " requires lock for " + Thread.currentThread());
		
		// Blocks without timeout and cannot be interrupted. Reentrant, so a thread holding the
		// node through a group can lock it again.
		this.nodeTransactionLock.lock();
		
		if (LOG.isTraceEnabled())
			LOG.trace(this + " acquired lock for " + Thread.currentThread());
	}


	@Override
	public void releaseTransactionLock() throws IllegalMonitorStateException {
		if (LOG.isTraceEnabled())
			LOG.trace(this + " releasing lock for " + Thread.currentThread());
		
		// Throws IllegalMonitorStateException if the current thread does not hold the lock.
		this.nodeTransactionLock.unlock();
	}


	@Override
	public String toString() {
		return "PhysicalNode @ 0x" + Long.toHexString(this.address).toUpperCase()
				+ " [0x" + Long.toHexString(this.responseAddress).toUpperCase() + "]";
	}

}// end of PhysicalNode

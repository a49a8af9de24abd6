package com.melbevan.etis.runtime.vci.j2534.mux.endpoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A functional (broadcast) address together with the physical nodes expected to answer it. Locking
 * the group locks every member.
 */
public class FunctionalGroup extends Endpoint {

	private static final Logger LOG = LoggerFactory.getLogger(FunctionalGroup.class);

	private List<PhysicalNode> members;


	/**
	 * 
	 * @param broadcastId The functional address (where members listen)
	 * @param members (Physical) ECUs to be matched by this functional group
	 */
	public FunctionalGroup(long broadcastId, PhysicalNode... members) {
		this(broadcastId, Arrays.asList(members));
	}


	/**
	 * 
	 * @param broadcastId The functional address (where members listen)
	 * @param members (Physical) ECUs to be matched by this functional group
	 */
	public FunctionalGroup(long broadcastId, List<PhysicalNode> members) {
		super(broadcastId);
		// Copied on construction, so changes to the caller's list do not affect the group.
		this.members = new ArrayList<PhysicalNode>(members);
	}


	/**
	 * @return Physical nodes which are in this functional group
	 */
	@Override
	public List<PhysicalNode> getPhysicalNodes() {
		return Collections.unmodifiableList(this.members);
	}


	/**
	 * Members are taken in ascending address order, so that two threads locking overlapping
	 * groups always acquire shared members in the same order and cannot deadlock.
	 */
	@Override
	public synchronized void acquireTransactionLock() {
		if (LOG.isTraceEnabled())
			LOG.trace(this + " acquire lock");
		
		List<PhysicalNode> ordered = new ArrayList<PhysicalNode>(members);
		Collections.sort(ordered, new Comparator<PhysicalNode>() {
			@Override
			public int compare(PhysicalNode a, PhysicalNode b) {
				return Long.compare(a.address, b.address);
			}
		});
		for (PhysicalNode p : ordered)
			p.acquireTransactionLock();
	}


	/**
	 * @throws IllegalMonitorStateException If any of the members throws this exception
	 */
	@Override
	public void releaseTransactionLock() throws IllegalMonitorStateException {
		// Every member is released even if some fail; the failures are then reported together in
		// one exception.
		ArrayList<PhysicalNode> exceptions = new ArrayList<PhysicalNode>(1);
		for (PhysicalNode p : members) {
			try {
				p.releaseTransactionLock();
			}
			catch (IllegalMonitorStateException e1) {
				exceptions.add(p);
				LOG.error("IllegalMonitorStateException caught on release transaction lock", e1);
			}
		}

		if (!exceptions.isEmpty()) {
			StringBuilder sb = new StringBuilder("with nodes: ");
			for (PhysicalNode p : exceptions)
				sb.append(p.toString()).append("; ");
			throw new IllegalMonitorStateException(sb.toString());
		}
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("FunctionalGroup @ ")
				.append("0x").append(Long.toHexString(this.address).toUpperCase())
				.append(", responders=[");
		Iterator<PhysicalNode> iter = this.members.iterator();
		while (iter.hasNext()) {
			PhysicalNode n = iter.next();
			sb.append("0x").append(Long.toHexString(n.address).toUpperCase());
			if (iter.hasNext())
				sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}
}// end of FunctionalGroup

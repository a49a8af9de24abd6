/*
 * Base for addressable targets, either a single PhysicalNode or a FunctionalGroup of them,
 * identified by one long address and lockable for a transaction.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.endpoint;

import java.util.List;

public abstract class Endpoint implements TransactionLock {

	protected long address;


	public Endpoint(long address) {
		this.address = address;
	}


	public long getAddress() {
		return this.address;
	}


	/**
	 * @return Physical nodes being addressed
	 */
	public abstract List<PhysicalNode> getPhysicalNodes();


	@Override
	public boolean equals(Object comparator) {
		if (comparator == null || !(comparator instanceof Endpoint))
			return false;

		// Equality checks only the address, so a PhysicalNode and a FunctionalGroup with the same
		// address are equal and collide as map keys.
		return this.address == ((Endpoint)comparator).address;
	}

	@Override
	public int hashCode() {
		return Long.valueOf(address).hashCode();
	}


	@Override
	public abstract void acquireTransactionLock();


	@Override
	public abstract void releaseTransactionLock();
}// end of Endpoint

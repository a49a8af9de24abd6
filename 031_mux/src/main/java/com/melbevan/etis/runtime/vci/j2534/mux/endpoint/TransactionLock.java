/*
 * Locks an endpoint for one transaction, and the release call may throw
 * IllegalMonitorStateException.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.endpoint;

public interface TransactionLock {

	void acquireTransactionLock();

	void releaseTransactionLock() throws IllegalMonitorStateException;
}

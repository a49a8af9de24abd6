package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransactionResult;

/**
 * Default service listener whose methods do nothing. This is useful when only implementing a selective few methods.
 * 
 */
public class DefaultServiceListener implements ServiceListener {

	/**
	 * Every callback here is a no-op, so a subclass overrides only the events it needs; the rest
	 * are silently ignored.
	 */
	@Override
	public void onQueued(AsyncTransaction transaction) {
	}
	
	@Override
	public void onExecute(AsyncTransaction transaction) {
	}
	
	@Override
	public void onError(AsyncTransaction transaction, Throwable t) {
	}

	@Override
	public void onTransactionComplete(AsyncTransaction transaction, AsyncTransactionResult result) {
	}

}

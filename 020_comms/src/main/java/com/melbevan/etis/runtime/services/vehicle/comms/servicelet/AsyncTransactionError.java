package com.melbevan.etis.runtime.services.vehicle.comms.servicelet;

/**
 * Wraps any unchecked or checked exceptions thrown during async request
 *
 */

public class AsyncTransactionError extends RuntimeException {

	/**
	 * @param e the execution error
	 */
	public AsyncTransactionError(final Throwable e)
	{
		// The cause is kept unchanged so callers of Future.get() can unwrap it from the
		// ExecutionException.
		super(e);
	}

}

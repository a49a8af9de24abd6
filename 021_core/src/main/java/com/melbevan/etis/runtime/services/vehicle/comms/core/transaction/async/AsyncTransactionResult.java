package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;

import java.util.concurrent.ExecutionException;

/**
 * Asynchronous transaction result interface that adds a few more methods to <code>TransactionResult</code>.
 * 
 */
public interface AsyncTransactionResult<R extends Response> extends TransactionResult<R> {

	/**
	 * Attempts to cancel the asynchronous transaction. If the transaction was already executed there will be no effect.
	 * 
	 * Interrupts the execution thread if the session mutex is owned and it is possible the transaction will have no
	 * ill effect.
	 * 
	 * Notifies transaction listeners of the cancellation.
	 */
	public void cancel();
	
	/**
	 * Determines if transaction was cancelled before it executed. If so, cannot get response or check for its data.
	 * 
	 * @return whether cancelled or not
	 */
	public boolean isCancelled();
	
	/**
	 * Waits for the transaction to execute if it hasn't already. Blocks until the underlying request completes.
	 * 
	 * @return <code>TransactionResult</code> unless cancelled whereby null is returned
	 * @throws ExecutionException
	 * @throws InterruptedException
	 */
	public TransactionResult<R> get() throws ExecutionException, InterruptedException;
	
}

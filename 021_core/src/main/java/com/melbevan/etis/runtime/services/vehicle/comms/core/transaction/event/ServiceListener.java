package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransactionResult;

/**
 * Interface for receiving events from vehicle service asynchronous transactions.
 * 
 */
public interface ServiceListener {

	/**
	 * Method that is called when the transaction is queued.
	 * 
	 * @param transaction
	 */
	public void onQueued(AsyncTransaction transaction);
	
	/**
	 * Method that is called when the transaction is executed.
	 * 
	 * @param transaction
	 */
	public void onExecute(AsyncTransaction transaction);
	
	/**
	 * Method that is called when an exception occurs.
	 * 
	 * @param transaction
	 * @param exception
	 */
	public void onError(AsyncTransaction transaction, Throwable exception);
	
	/**
	 * Method that is called when the asynchronous transaction completed and the results are available.
	 * 
	 * @param transaction
	 * @param transactionResult
	 */
	public void onTransactionComplete(AsyncTransaction transaction, AsyncTransactionResult transactionResult);
	
}

package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async;

import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.TransactionListener;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.TransactionStateListener;

import java.util.concurrent.Future;

/**
 * Vehicle diagnostic transaction interface describing the methods required to perform asynchronous
 * transactions.
 * 
 */
public interface AsyncTransaction<V extends Response> {

	/**
	 * Transactions are bound to an <code>ActiveService</code> (implementation of VehicleService) and
	 * get their vehicle comms APIs from the <code>ActiveService</code>, whether synchronous or asynchronous.
	 * 
	 * @return <code>ActiveService</code> to which this transaction is bound.
	 */
	public ActiveService getActiveService();
	
	
	/**
	 * Performs a request for this transaction. Blocks until the request either completes or times-out.
	 * 
	 * @return <code>AsyncTransactionResult</code>
	 */
	public AsyncTransactionResult<V> request();
	
	
	/**
	 * Performs a scheduled request for this transaction. Executes immediately if scheduled time is zero.
	 * 
	 * @param scheduleTime Scheduled time for this asynchronous transaction to execute.
	 * @return Handle used for possibly cancelling the scheduled task before it executes
	 */
	public Future<?> scheduledRequest(Time scheduleTime);

	
	/**
	 * Adds a transaction event listener
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addListener(TransactionListener<V> listener);

	/**
	 * Removes a transaction event listener
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removeListener(TransactionListener<V> listener);

	/**
	 * Adds a transaction state listener
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addStateListener(TransactionStateListener<V> listener);

	/**
	 * Removes a transaction state listener
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removeStateListener(TransactionStateListener<V> listener);
	
}

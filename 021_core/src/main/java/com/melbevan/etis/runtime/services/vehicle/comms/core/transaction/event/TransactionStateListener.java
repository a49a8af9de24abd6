package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionState;

/**
 * Interface for receiving transaction state change events from vehicle service transactions.
 * 
 */
public interface TransactionStateListener<R extends Response> {

	/**
	 * Method that is called when the transaction state changes.
	 * 
	 * @param transaction
	 * @param state
	 */
	public void onTransactionStateChange(TransactionResult<R> transaction, TransactionState state);

}

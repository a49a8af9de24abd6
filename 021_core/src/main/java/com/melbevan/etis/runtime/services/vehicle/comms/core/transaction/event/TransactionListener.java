/*
 * Callbacks for one transaction's events; each passes the TransactionResult<R> it concerns, and
 * those with a payload add it as the second argument.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;

/**
 * Interface for receiving events from vehicle service transactions.
 * 
 */
public interface TransactionListener<R extends Response> {

	public void onRequestTransmitted(TransactionResult<R> transaction, Request request);
	
	/**
	 * Only this callback types its response as R; both negative callbacks take NegativeResponse
	 * instead.
	 */
	public void onPositiveResponseReceived(TransactionResult<R> transaction, R response);
	
	public void onNegativeResponseReceived(TransactionResult<R> transaction, NegativeResponse response);
	
	public void onActionNegativeResponseReceived(TransactionResult<R> transaction, NegativeResponse response);
	
	public void onTransactionComplete(TransactionResult<R> transaction);
	
	/**
	 * Takes the failure as a Throwable, so checked and unchecked errors both fit.
	 */
	public void onTransactionError(TransactionResult<R> transaction, Throwable exception);
	
}

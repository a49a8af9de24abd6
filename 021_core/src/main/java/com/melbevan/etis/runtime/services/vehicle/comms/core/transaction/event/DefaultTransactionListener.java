/*
 * A no-op TransactionListener in which every callback has an empty body, so a subclass overrides
 * only the events it needs and ignores the rest.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;

/**
 * Default transaction listener whose methods do nothing. This is useful when only implementing a selective few methods.
 * 
 */
public class DefaultTransactionListener<R extends Response> implements TransactionListener<R> {
	
	/**
	 * Empty; an override gets the transaction result and the Request that was sent.
	 */
	@Override
	public void onRequestTransmitted(TransactionResult<R> transaction, Request request) {
	}

	/**
	 * Empty; the positive response arrives typed as R, matching the listener's type parameter.
	 */
	@Override
	public void onPositiveResponseReceived(TransactionResult<R> transaction, R response) {
	}

	/**
	 * Empty; negative responses arrive as NegativeResponse rather than R.
	 */
	@Override
	public void onNegativeResponseReceived(TransactionResult<R> transaction, NegativeResponse response) {
	}

	/**
	 * Empty; takes the same NegativeResponse shape as the plain negative callback.
	 */
	@Override
	public void onActionNegativeResponseReceived(TransactionResult<R> transaction, NegativeResponse response) {
	}

	/**
	 * Empty; gets only the result, with no separate payload.
	 */
	@Override
	public void onTransactionComplete(TransactionResult<R> result) {
	}

	/**
	 * Empty, so the passed Throwable is dropped unless overridden.
	 */
	@Override
	public void onTransactionError(TransactionResult<R> transaction, Throwable t) {
	}
	
}

package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.impl;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.TransactionListener;

/**
 * Delivers request, response, completion and error events for one response type R to transaction
 * listeners.
 */
public class TransactionListenerHelper<R extends Response> extends EventHelper<TransactionListener<R>> {

    /**
     * Notifies the listeners that a request has been transmitted.
     *
     * @param result  the TransactionResult instance.
     * @param request the request.
     */
    public void notifyRequestTransmitted(final TransactionResult<R> result, final Request request) {
        // Each listener gets its own task, so transmitted and response notifications for one
        // transaction can arrive out of order.
        notifyAll(new EventNotifier<TransactionListener<R>>() {
            @Override
            public void doNotify(TransactionListener<R> listener) {
                listener.onRequestTransmitted(result, request);
            }
        });
    }

    /**
     * Notifies the listeners that a positive response has been received.
     *
     * @param result   the TransactionResult instance.
     * @param response the response.
     */
    public void notifyPositiveResponseReceived(final TransactionResult<R> result, final R response) {
        // The positive response is typed as R, while negative responses use NegativeResponse.
        notifyAll(new EventNotifier<TransactionListener<R>>() {
            @Override
            public void doNotify(TransactionListener<R> listener) {
                listener.onPositiveResponseReceived(result, response);
            }
        });
    }

    /**
     * Notifies the listeners that a negative response has been received.
     *
     * @param result   the TransactionResult instance.
     * @param response the response.
     */
    public void notifyNegativeResponseReceived(final TransactionResult<R> result, final NegativeResponse response) {
        // Generic negative responses; action-specific ones go through the separate method below.
        notifyAll(new EventNotifier<TransactionListener<R>>() {
            @Override
            public void doNotify(TransactionListener<R> listener) {
                listener.onNegativeResponseReceived(result, response);
            }
        });
    }

    /**
     * Notifies the listeners that an Action specific negative response has been received.
     *
     * @param result   the TransactionResult instance.
     * @param response the response.
     */
    public void notifyActionNegativeResponseReceived(final TransactionResult<R> result, final NegativeResponse response) {
        // Same payload type as the generic negative case, but calls a different listener method.
        notifyAll(new EventNotifier<TransactionListener<R>>() {
            @Override
            public void doNotify(TransactionListener<R> listener) {
                listener.onActionNegativeResponseReceived(result, response);
            }
        });
    }

    /**
     * Notifies the listeners that the transaction has completed.
     *
     * @param result the TransactionResult instance.
     */
    public void notifyTransactionComplete(final TransactionResult<R> result) {
        // Completion carries only the result; it is not guaranteed to arrive after earlier
        // notifications.
        notifyAll(new EventNotifier<TransactionListener<R>>() {
            @Override
            public void doNotify(TransactionListener<R> listener) {
                listener.onTransactionComplete(result);
            }
        });
    }

    /**
     * Notifies the listeners that a transaction error has occurred.
     *
     * @param result    the TransactionResult instance.
     * @param throwable the Throwable instance
     */
    public void notifyTransactionError(final TransactionResult<R> result, final Throwable throwable) {
        // The same throwable instance is shared by every listener.
        notifyAll(new EventNotifier<TransactionListener<R>>() {
            @Override
            public void doNotify(TransactionListener<R> listener) {
                listener.onTransactionError(result, throwable);
            }
        });
    }
}

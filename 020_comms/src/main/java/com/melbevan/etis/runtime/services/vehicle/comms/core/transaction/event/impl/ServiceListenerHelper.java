package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.impl;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.ServiceListener;

/**
 * Delivers transaction lifecycle events to service listeners, each on the event pump rather than
 * the caller's thread.
 */
public class ServiceListenerHelper extends EventHelper<ServiceListener> {

    /**
     * Notify a transaction has been queued.
     *
     * @param async the AsyncTransaction instance.
     */
    public void notifyQueued(final AsyncTransaction async) {
        // The transaction is captured by reference, so listeners see its state at the time they
        // run, not when it was queued.
        notifyAll(new EventNotifier<ServiceListener>() {
            @Override
            public void doNotify(ServiceListener listener) {
                listener.onQueued(async);
            }
        });
    }

    /**
     * Notifies the listener that an error occurred while processing the command.
     *
     * @param transaction the AsyncTransaction instance.
     * @param throwable   the error
     */
    public void notifyError(final AsyncTransaction transaction, final Throwable throwable) {
        // A null throwable is passed through unchanged; no check is made here.
        notifyAll(new EventNotifier<ServiceListener>() {
            @Override
            public void doNotify(ServiceListener listener) {
                listener.onError(transaction, throwable);
            }
        });
    }

    /**
     * Notifies the listener that a transaction is being executed.
     *
     * @param transaction the AsyncTransaction instance.
     */
    public void notifyExecute(final AsyncTransaction transaction) {
        // Listeners may receive this after later events for the same transaction, since each
        // notification is a separate task.
        notifyAll(new EventNotifier<ServiceListener>() {
            @Override
            public void doNotify(ServiceListener listener) {
                listener.onExecute(transaction);
            }
        });
    }

    /**
     * Notifies the listener that a transaction has completed.
     *
     * @param transaction the AsyncTransaction instance.
     * @param result      the AsyncTransactionResult instance.
     */
    public void notifyTransactionComplete(final AsyncTransaction transaction, final AsyncTransactionResult result) {
        // Result may be null; it is forwarded to every listener as given.
        notifyAll(new EventNotifier<ServiceListener>() {
            @Override
            public void doNotify(ServiceListener listener) {
                listener.onTransactionComplete(transaction, result);
            }
        });
    }
}

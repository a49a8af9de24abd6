/*
 * Broadcasts transaction state changes to registered TransactionStateListener instances, typed by
 * response type R. Each notification is handed to the inherited notifyAll, which copies the
 * listener list and queues one task per non-null listener on the shared event pump.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.impl;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionState;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.TransactionStateListener;

public class StateListenerHelper<R extends Response> extends EventHelper<TransactionStateListener<R>> {

    /**
     * Notifies the listeners that the transaction state has changed.
     *
     * @param result the TransactionResult instance.
     * @param state  the TransactionState instance.
     */
    public void notifyTransactionStateChanged(final TransactionResult<R> result, final TransactionState state) {
        // Listeners are invoked through the event pump rather than directly, so they may run after
        // this method returns. With no listeners registered, nothing is queued.
        notifyAll(new EventNotifier<TransactionStateListener<R>>() {
            @Override
            public void doNotify(TransactionStateListener<R> listener) {
                listener.onTransactionStateChange(result, state);
            }
        });
    }
}

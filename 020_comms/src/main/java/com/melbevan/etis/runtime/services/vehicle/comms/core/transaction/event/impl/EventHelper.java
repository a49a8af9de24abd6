package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.impl;

import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.CommsCoreImplPlugin;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Base for listener registries; all access to the list is synchronized on this helper, and
 * delivery happens asynchronously on the shared event pump.
 */
public abstract class EventHelper<T> {

    /**
     * Delivers an event to a single listener.
     */
    interface EventNotifier<T> {

        /**
         * Performs a notify action.
         *
         * @param listener the listener.
         */
        void doNotify(T listener);
    }

    /**
     * Initial capacity of one; duplicates and nulls are accepted, and a listener added twice is
     * notified twice.
     */
    private ArrayList<T> listeners = new ArrayList<T>(1);

    /**
     * Adds a listener.
     *
     * @param listener the listener.
     */
    public synchronized void addListener(T listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener.
     *
     * @param listener the listener.
     */
    public synchronized void removeListener(T listener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        listeners.remove(listener);
    }

    /**
     * Returns true if the listeners list is empty.
     *
     * @return true/false.
     */
    public synchronized boolean isEmpty() {
        return listeners.size() <= 0;
    }

    /**
     * Notifies all the listeners of this event.
     *
     * @param notifier the event notifier.
     */
    protected synchronized void notifyAll(final EventNotifier<T> notifier) {
        // Does nothing when there are no listeners or the notifier is null, so the event pump is
        // not looked up for an empty list.
        if ((!(listeners.size() <= 0)) && (notifier != null)) {
            ExecutorService eventPump = CommsCoreImplPlugin.getEventPump();
            // Snapshot of the list, so a listener added or removed while tasks run does not affect
            // this round.
            ArrayList<T> safeListeners = new ArrayList<T>(listeners);
            for (final T listener : safeListeners) {
                // Null entries are skipped rather than handed to the notifier.
                if (listener != null) {
                    Runnable eventNotifier = new Runnable() {
                        @Override
                        public void run() {
                            notifier.doNotify(listener);
                        }
                    };

                    // One task per listener; delivery order across listeners depends on the
                    // executor, and each call returns before any listener runs.
                    eventPump.execute(eventNotifier);
                }
            }
        }
    }
}

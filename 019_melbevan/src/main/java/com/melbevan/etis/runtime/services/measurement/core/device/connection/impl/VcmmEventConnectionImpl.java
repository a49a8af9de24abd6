/*
 * Forwards each event it receives through its own callBackFunction to every registered listener,
 * in the order they were added. One non-fair ReentrantLock guards the listener list for add,
 * remove and dispatch, so these calls never run at the same time on different threads.
 */
package com.melbevan.etis.runtime.services.measurement.core.device.connection.impl;

import com.bosch.vcmm.measurement.ICallback;
import com.melbevan.etis.runtime.services.measurement.core.device.event.VcmmEventConnection;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link VcmmEventConnection}.
 *
 */
public class VcmmEventConnectionImpl implements VcmmEventConnection, ICallback {

    // --------------------------------------------------------------------------------------------
    // Fields.
    // --------------------------------------------------------------------------------------------
    private static final Logger LOG = LoggerFactory.getLogger(VcmmEventConnectionImpl.class);

    /** List of listeners */
    private final ArrayList<ICallback> listeners = new ArrayList<ICallback>(2);

    /** Lock for our listeners list */
    private final ReentrantLock lock = new ReentrantLock(false);

    // --------------------------------------------------------------------------------------------
    // Public Methods
    // --------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.measurement.core.device.event.VcmmEventConnection#add(com.bosch.vcmm.measurement.ICallback)
     */
    @Override
    public void add(ICallback listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        // ArrayList is not synchronized, hence the lock; duplicates are kept, so a listener added
        // twice is called twice per event.
        this.lock.lock();
        try {
            this.listeners.add(listener);
        }finally {
            this.lock.unlock();
        }
    }

    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.measurement.core.device.event.VcmmEventConnection#remove(com.bosch.vcmm.measurement.ICallback)
     */
    @Override
    public void remove(ICallback listener) {
        this.lock.lock();
        try {
            // Removes only the first equal entry; an absent or null listener leaves the list
            // unchanged.
            this.listeners.remove(listener);
        }finally {
            this.lock.unlock();
        }
    }

    /* (non-Javadoc)
     * @see com.bosch.vcmm.measurement.ICallback#callBackFunction(long, long, long, long)
     */
    @Override
    public void callBackFunction(long uiTimestamp, long uiEventType, long uiSubEventType, long uiExtraInfo) {
        // The lock is held through the whole dispatch, so add or remove from other threads waits
        // until every listener returns; because it is reentrant, a listener on this thread can
        // still call add or remove.
        this.lock.lock();
        try {
            // Take a copy of the listener list so a listener adding/removing during the calls won't cause a ConcurrentModificationException
            final ArrayList<ICallback> clone = new ArrayList<ICallback>(this.listeners);
            // Iterates the copy, so changes made during dispatch take effect from the next event.
            for(ICallback listener : clone) {
                try {
                    listener.callBackFunction(uiTimestamp, uiEventType, uiSubEventType, uiExtraInfo);
                }
                catch(Throwable t) {
                    // Catching Throwable per listener keeps one failure from skipping later
                    // listeners or reaching the caller.
                    LOG.error("Error calling listener:" + listener, t);
                }
            }
        }
        finally {
            this.lock.unlock();
        }
    }

}

package com.melbevan.etis.runtime.utils.listener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a set of listeners under a lock. The set ignores null and duplicates, and its order is
 * unspecified. doNotify takes a snapshot under the lock and calls the notifier on each listener
 * without holding it. Listeners can therefore add or remove listeners during notification, which
 * affects only the next call. A throw from one listener is logged, and the rest are still
 * notified.
 */
public class ListenerList<T> {

    private static final Logger LOG = LoggerFactory.getLogger(ListenerList.class);

    private final ReentrantLock lock = new ReentrantLock(false);
    private final Set<T> listeners = new HashSet<>(2);

    /**
     * Returns false for null or for a listener already present, judged by equals.
     */
    public boolean addListener(T listener) {
        if (listener != null) {
            lock.lock();
            try {
                return listeners.add(listener);
            } finally {
                lock.unlock();
            }
        }
        return false;
    }

    public boolean removeListener(T listener) {
        if (listener != null) {
            lock.lock();
            try {
                return listeners.remove(listener);
            } finally {
                lock.unlock();
            }
        }
        return false;
    }

    public Iterable<T> copyCurrentListeners() {
        lock.lock();
        try {
            // The snapshot is a new list, so later additions and removals do not change it.
            ArrayList<T> copy = new ArrayList<>(listeners);
            return copy;
        } finally {
            lock.unlock();
        }
    }

    public void doNotify(ListenerNotifier<T> notifier) {
        Iterable<T> copy = copyCurrentListeners();
        for (T listener : copy) {
            try {
                notifier.notify(listener);
            } catch (Throwable t) {
                LOG.error("Error notifying", t);
            }
        }
    }

    public boolean isEmpty() {
        lock.lock();
        try {
            return listeners.isEmpty();
        } finally {
            lock.unlock();
        }
    }
}

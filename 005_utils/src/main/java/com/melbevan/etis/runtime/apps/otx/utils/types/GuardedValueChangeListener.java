package com.melbevan.etis.runtime.apps.otx.utils.types;

import java.util.EventListener;

/**
 * Listener notified when a guarded value changes.
 *
 * @param See parameter type for the type of the value that we are guarding.
 */
public interface GuardedValueChangeListener<T extends Comparable<T>> extends EventListener {
    /**
     * Called synchronously on the thread that changed the value, outside the value's lock.
     */
    void valueChanged(GuardedValueChangeEvent<T> event);
}

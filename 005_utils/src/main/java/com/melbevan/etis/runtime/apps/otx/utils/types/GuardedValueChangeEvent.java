package com.melbevan.etis.runtime.apps.otx.utils.types;

import java.util.EventObject;

/**
 * Event describing a change of a guarded value.
 *
 * @param See parameter type for the type of the value that we are guarding.
 */
public class GuardedValueChangeEvent<T extends Comparable<T>> extends EventObject {

    private static final long serialVersionUID = 1451399326602900153L;

    /**
     * Both values are snapshots taken at change time, separate from the source object.
     */
    private final GuardedValue<T> oldValue;
    private final GuardedValue<T> newValue;

    /**
     * Constructor.
     *
     * @param source The Object that is the source of the event.
     * @param oldValue The original value.
     * @param newValue The new value.
     */
    public GuardedValueChangeEvent(Object source, GuardedValue<T> oldValue,
                                   GuardedValue<T> newValue) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * @return the oldValue
     */
    public GuardedValue<T> getOldValue() {
        return oldValue;
    }

    /**
     * @return the newValue
     */
    public GuardedValue<T> getNewValue() {
        return newValue;
    }
}

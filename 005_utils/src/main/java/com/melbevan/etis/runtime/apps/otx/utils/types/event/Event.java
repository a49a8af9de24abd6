package com.melbevan.etis.runtime.apps.otx.utils.types.event;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * Base class of the events an event source raises to a waiting OTX thread: the value before and
 * after the change, and the event type. Events are ordered by their type.
 *
 */
public abstract class Event implements Comparable<Event> {

    private final GuardedValue<?> oldValue;
    private final GuardedValue<?> newValue;
    private final String type;

    protected Event(GuardedValue<?> oldValue, GuardedValue<?> newValue, String type) {
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.type = type;
    }

    public GuardedValue<?> getOldValue() {
        return oldValue;
    }

    public GuardedValue<?> getNewValue() {
        return newValue;
    }

    public String getType() {
        return type;
    }

    @Override
    public int compareTo(Event other) {
        // A null event sorts first, so this one is greater.
        if (other == null) {
            return 1;
        }
        // A null type sorts before any named type, and two null types are equal.
        if (type == null) {
            return other.type == null ? 0 : -1;
        }
        return other.type == null ? 1 : type.compareTo(other.type);
    }

    @Override
    public String toString() {
        // Either value holder may be null and then prints as null.
        return getClass().getSimpleName() + "[" + type + ": " + (oldValue == null ? null : oldValue.getValue())
                + " -> " + (newValue == null ? null : newValue.getValue()) + "]";
    }
}

package com.melbevan.etis.runtime.apps.otx.utils.types.event;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.source.AbstractEventSource;

/**
 * Data type used to hold an event source. Extends {@link GuardedValue} and
 * wraps an {@link AbstractEventSource}.
 *
 */
public class EventSourceVariable extends GuardedValue<AbstractEventSource> {

    /**
     * The source is null until one is set, so close() on a default instance throws
     * NullPointerException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new <code>EventSourceVariable</code>.
     */
    public EventSourceVariable() {
        this((AbstractEventSource) null);
    }

    /**
     * Constructs a new <code>EventSourceVariable</code> with the given
     * {@link AbstractEventSource} as its initial value.
     *
     * @param value
     *            the initial value for the guarded event source
     */
    public EventSourceVariable(AbstractEventSource value) {
        super(value);
    }

    /**
     * Closes the wrapped source. The source must already be set.
     */
    public void close() {
        getValue().close();
    }
}

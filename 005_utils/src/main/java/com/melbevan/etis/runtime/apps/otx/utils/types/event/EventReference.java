package com.melbevan.etis.runtime.apps.otx.utils.types.event;

/**
 * An OTX reference to an event. Its behaviour is the same as EventVariable, including starting out
 * holding null.
 */
public class EventReference extends EventVariable {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new <code>EventReference</code>.
     */
    public EventReference() {
        // The cast chooses the Event constructor, and the variable starts out holding null.
        this((Event) null);
    }

    /**
     * Constructs a new <code>EventReference</code> with the given
     * {@link Event Event} as its initial value.
     *
     * @param value
     *            the initial value for the guarded event
     */
    public EventReference(Event value) {
        super(value);
    }
}

/*
 * Ranks timing value sources by priority, from DEFAULT at 1 up to OVERRIDE at 4.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing;

public enum SourceGroup {
    DEFAULT(1),
    STANDARD(2),
    APPLICATION(3),
    OVERRIDE(4);

    private final int priority;

    SourceGroup(final int i) {
        this.priority = i;
    }

    public int getPriority() {
        return priority;
    }
}

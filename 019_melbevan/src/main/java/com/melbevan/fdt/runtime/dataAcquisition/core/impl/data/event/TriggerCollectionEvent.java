/*
 * Event reporting a trigger being added, removed, changed, enabled or disabled.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

public interface TriggerCollectionEvent extends NotRealtimeEvent
{
    public int getTriggerId();
    public TriggerCollectionEventType getEventType();
}

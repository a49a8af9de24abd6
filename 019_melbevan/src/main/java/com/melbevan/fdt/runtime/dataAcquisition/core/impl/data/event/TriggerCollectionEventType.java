/*
 * Kinds of trigger collection change, each carrying a byte code from 0 to 4.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

public enum TriggerCollectionEventType
{
	ADDED(0),
	REMOVED(1),
	MODIFIED(2),
	ENABLED(3),
	DISABLED(4);
	
	public final byte value;
    private TriggerCollectionEventType(int id)
    {
        value = (byte)(id & 0xFF);
    }
}

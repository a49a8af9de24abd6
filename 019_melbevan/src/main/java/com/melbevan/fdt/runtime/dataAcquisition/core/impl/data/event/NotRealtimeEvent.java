/*
 * Events whose timestamp may be supplied after construction through injectTimestamp.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;

public interface NotRealtimeEvent extends DaqEvent
{
    public void injectTimestamp(long timestamp);	
    public boolean isTimestampSet();
}

/*
 * Event marking that rapid data from one ECU has stopped, holding the ECU address and the time
 * since data was last received. As a NotRealtimeEvent, the two-argument constructor sets no
 * timestamp; it is supplied later through injectTimestamp, and isTimestampSet reports whether the
 * inherited timestamp is non-null.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.RapidDataStopEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class RapidDataStopEventImpl extends BaseDaqEvent implements RapidDataStopEvent, NotRealtimeEvent
{
    protected long ecuAddress;
    protected long timeSinceDataReceived;

    public RapidDataStopEventImpl(long timestamp)
    {
        super(timestamp);
    }

    public RapidDataStopEventImpl(long ecuAddress, long timeSinceDataReceived, long timestamp)
    {
        super(timestamp);
        this.ecuAddress = ecuAddress;
        this.timeSinceDataReceived = timeSinceDataReceived;
    }

    public RapidDataStopEventImpl(long ecuAddress, long timeSinceDataReceived)
    {
        this.ecuAddress = ecuAddress;
        this.timeSinceDataReceived = timeSinceDataReceived;
    }

    /**
     * The serialized record is the ECU address alone, as an eight-byte long. read restores only
     * that field, so timeSinceDataReceived stays at its default of zero on an instance built by
     * reading.
     */
    @Override
    public void write(DataOutput output) throws IOException
    {
        output.writeLong(ecuAddress);
    }
    
    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException
    {
        ecuAddress = input.readLong();
    }
    
    @Override
    public void injectTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
    
    @Override
    public boolean isTimestampSet()
    {
        return timestamp != null;
    }
    
    public long getECUAddress()
    {
        return ecuAddress;
    }

    public long getTimeSinceDataReceived() 
    {
        return timeSinceDataReceived;
    }

    @Override
    public EventType getType()
    {
        return EventType.RAPID_DATA_STOP;
    }

}

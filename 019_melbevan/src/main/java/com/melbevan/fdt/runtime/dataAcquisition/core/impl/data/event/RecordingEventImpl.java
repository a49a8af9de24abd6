/*
 * Event marking the start or stop of a named recording, with one boolean telling which. The
 * name-and-flag constructor leaves the timestamp unset until injectTimestamp fills it. write emits
 * the name as modified UTF-8 followed by the flag, and read consumes them in that same order.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.RecordingEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class RecordingEventImpl extends BaseDaqEvent implements RecordingEvent, NotRealtimeEvent
{
    private String name;
    private boolean start;
    
    public RecordingEventImpl(long timestamp)
    {
        super(timestamp);
    }
    
    /**
     * Takes a boxed Long for the timestamp, unlike the long-only constructor above.
     */
    public RecordingEventImpl(Long timestamp, String name, boolean start)
    {
        super(timestamp);
        this.name = name;
        this.start = start;
    }
    
    public RecordingEventImpl(String name, boolean start)
    {
        this.name = name;
        this.start = start;
    }

    @Override
    public EventType getType()
    {
        return EventType.RECORDING;
    }

    @Override
    public void write(DataOutput output) throws IOException
    {
        output.writeUTF(name);
        output.writeBoolean(start);
    }
    
    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException
    {
        this.name = input.readUTF();
        this.start = input.readBoolean();
    }
    
    public String getName()
    {
        return name;
    }

    @Override
    public boolean isStarted()
    {
        return start;
    }

    /**
     * Always the inverse of isStarted, so the one flag encodes both states.
     */
    public boolean isStopped()
    {
        return !start;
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
    
    /**
     * Shows the timestamp as stored, which prints as null while it has not been injected.
     */
    @Override
    public String toString() 
    {
        return "RecordingEventImpl @ " + timestamp + ": recording='" + name + "', " + (start?"started":"stopped");
    }
}

/*
 * Event reporting a change to the trigger collection, recording the affected trigger's id and the
 * kind of change. The Trigger constructor captures the id but no timestamp; the timestamp is
 * supplied later through injectTimestamp. write and read handle the timestamp themselves, in the
 * order trigger id, timestamp, change type name, filler string.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TriggerCollectionEventImpl extends BaseDaqEvent implements TriggerCollectionEvent
{
    private int triggerId;
    private TriggerCollectionEventType collectionEventType;

    public TriggerCollectionEventImpl(Trigger t, TriggerCollectionEventType type)
    {
        this.triggerId = t.getID();
        this.collectionEventType = type;
    }
    
    public TriggerCollectionEventImpl(long timestamp)
    {
        super(timestamp);
    }
    
    /**
     * Unboxes the inherited timestamp; while it is still null, as isTimestampSet would report, the
     * unboxing throws NullPointerException.
     */
    @Override
    public long getTimestamp()
    {
        return this.timestamp;
    }

    @Override
    public EventType getType()
    {
        return EventType.TRIGGER_COLLECTION_CHANGE;
    }
    
    @Override
    public int getTriggerId()
    {
        return triggerId;
    }
    
    @Override
    public TriggerCollectionEventType getEventType()
    {
        return collectionEventType;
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
 
    @Override
    public void write(DataOutput output) throws IOException
    {
        output.writeInt(triggerId);
        // writeLong also unboxes the timestamp, so an event must have its timestamp injected
        // before it is written.
        output.writeLong(timestamp);
        // The enum name is written as text; read maps it back to the constant.
        output.writeUTF(getEventType().toString());
        // A fixed filler string completes the record; read consumes and discards it so the stream
        // stays aligned for the next record.
        output.writeUTF("Placeholder");
    }
    
    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException
    {
        triggerId = input.readInt();
        timestamp = input.readLong();
        String eventTypeString = input.readUTF();
        // Any unknown text leaves collectionEventType unchanged, which is null on a fresh instance.
        if (eventTypeString.equals("ADDED"))
        {
            collectionEventType = TriggerCollectionEventType.ADDED;
        }
        else if (eventTypeString.equals("REMOVED"))
        {
            collectionEventType = TriggerCollectionEventType.REMOVED;
        }
        else if (eventTypeString.equals("MODIFIED"))
        {
            collectionEventType = TriggerCollectionEventType.MODIFIED;
        }
        else if (eventTypeString.equals("ENABLED"))
        {
            collectionEventType = TriggerCollectionEventType.ENABLED;
        }
        else if (eventTypeString.equals("DISABLED"))
        {
            collectionEventType = TriggerCollectionEventType.DISABLED;
        }
        
        // Placeholder
        input.readUTF();
    }
    
    @Override
    public String toString()
    {
        // Produces text such as "TriggerCollectionEventImpl @ 1000: triggerId=7,
        // collectionEventType=ADDED".
        StringBuffer sb = new StringBuffer("TriggerCollectionEventImpl @ ");
        sb.append(timestamp).append(": ");
        sb.append("triggerId=").append(triggerId);
        sb.append(", collectionEventType=" + collectionEventType);
        return sb.toString();
    }

}

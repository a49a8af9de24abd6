/*
 * Base for events built from a raw vehicle message; it keeps the mux message and a node address
 * and serializes both. The shown subclasses call super.write and super.read first and then add
 * their own fields, so this layout leads each of their records.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxMessageImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.VehicleMessageEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class VehicleMessageEventImpl extends BaseDaqEvent implements VehicleMessageEvent
{
    private MuxMessage rawMsg;
    private long address;
    
    public VehicleMessageEventImpl(long timestamp)
    {
        super(timestamp);
    }

    public VehicleMessageEventImpl(MuxMessage rawMsg, long address)
    {
        // The event's timestamp is the mux message's 64-bit timestamp.
        super(rawMsg.getTimestampLong64());
        this.rawMsg = rawMsg;
        this.address = address;
    }

    public long getAddress()
    {
        return address;
    }
    
    public MuxMessage getRawMessage()
    {
        return rawMsg;
    }
    
    @Override
    public void write(DataOutput output) throws IOException
    {
        output.writeLong(address);
        // clear resets the position to 0, and the limit then takes the first 24 + getDataSize()
        // bytes of the buffer. For a data size of 8 that is 32 bytes, written after their length
        // as an int.
        final ByteBuffer rawMessage = rawMsg.getRawMessage();
        rawMessage.clear();
        rawMessage.limit(24 + rawMsg.getDataSize());
        byte[] msgdata = new byte[rawMessage.remaining()];
        rawMessage.get(msgdata);
        output.writeInt(msgdata.length);
        output.write(msgdata);
    }
    
    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException
    {
        address = input.readLong();
        int msgSize = input.readInt();
        byte[] msg = new byte[msgSize];
        input.readFully(msg);
        // The rebuilt message takes the timestamp this event already holds, not one read from the
        // stream.
        rawMsg = new MuxMessageImpl(ByteBuffer.wrap(msg), timestamp);
    }
    
}

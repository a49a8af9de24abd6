/*
 * Wraps a direct ByteBuffer holding a native PASSTHRU_MSG structure as a PassThruMsg. A message
 * can start empty, wrap a given buffer, be filled from field values, or copy another message's raw
 * content; toNative turns any PassThruMsg into this type.
 */
package com.melbevan.etis.runtime.j2534.impl.msg;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.nio.ByteBuffer;

public class PassThruMsgImpl extends AbstractPassThruMsg
{
    public PassThruMsgImpl()
    {
        // size of the native PASSTHRU_MSG structure
        super(ByteBuffer.allocateDirect(PassThruMsg.MESSAGE_SIZE));
    }
    
    public PassThruMsgImpl(ByteBuffer buffer)
    {
        super(buffer);
    }
    
    public PassThruMsgImpl(Protocol p, FlagSet<RxStatus> rxStatus, FlagSet<TxFlags> txFlags, long timestamp, int dataSize, int extraDataIndex, byte[] data)
    {
        // Allocates the empty structure first so the setters below have a buffer to write into.
        this();
        setProtocol(p);
        setRxStatus(rxStatus);
        setTxFlags(txFlags);
        setTimestampLong(timestamp);
        setDataSize(dataSize);
        setExtraDataIndex(extraDataIndex);
        setData(data);
    }

    public PassThruMsgImpl(PassThruMsg copyFrom)
    {
        this();
        message.put(copyFrom.getRawMessage());
    }

    @Override
    public Object clone()
    {
        PassThruMsgImpl clone = new PassThruMsgImpl();
        // Rewinding makes the put copy the whole source buffer from position zero; the put then
        // moves this buffer's position to its end.
        this.message.rewind();
        clone.message.put(this.message);
        return clone;
    }
    
    public static PassThruMsgImpl toNative(PassThruMsg msg)
    {
        if ( msg == null ) {
            return null;
        }
        else if ( msg instanceof PassThruMsgImpl ) {
            return (PassThruMsgImpl)msg;
        }
        else {
            return new PassThruMsgImpl(msg);
        }
    }
    
}

package com.melbevan.etis.runtime.vci.j2534.mux.impl.msg;

import com.melbevan.etis.runtime.j2534.impl.msg.AbstractPassThruMsg;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs64;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.PhysicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.nio.ByteBuffer;

/**
 * A message which is immutable; all the fields are configured internally and cannot be changed externally.
 *
 */
public class MuxMessageImpl extends AbstractPassThruMsg implements MuxMessage {

    /**Timestamp storage for implementations where more than 32 bits is needed for a timestamp.
     * 
     */
    private long timestamp64;
    
	/**
	 * Creates an immutable copy of a <code>PassThruMsg</code> whose timestamp is corrected for
	 * 32 bit overflow.
	 * 
	 * @param msg A message to recreate
	 * @param timestampOverflowManager The timestamp manager tracking the timestamp
	 * @param phy The physical channel providing the timestamp source
	 */
	public final static MuxMessageImpl createFrom(final PassThruMsg msg, final TimestampUs32Overflow64 timestampOverflowManager, final PhysicalChannel phy) {
		// The copied length is a fixed 24-byte header plus the payload; a message with 10 data
		// bytes copies 34 bytes.
		final int size = 24 + msg.getDataSize();
		final ByteBuffer rawMsg = msg.getRawMessage();
		// Resets position to zero so the copy starts at the header; this moves the source buffer's
		// position and limit as a side effect.
		rawMsg.clear();
		rawMsg.limit(size);
		final ByteBuffer clone = ByteBuffer.allocate(size);
		// Copies bytes into a fresh buffer, so later changes to the source message do not show
		// through this one.
		clone.put(rawMsg);
		// Extends the 32-bit device timestamp to 64 bits using the overflow count kept for this
		// channel's timestamp source.
		long correctedTimestamp = timestampOverflowManager.getCorrectedTimestamp(msg.getTimestampLong(), phy.getTimestampSource());
		return new MuxMessageImpl(clone, correctedTimestamp);
	}

    /**
     * Creates an immutable copy of a <code>PassThruMsg</code>, keeping its 64 bit timestamp if it has one.
     *
     * @param msg a message to clone into this object
     */
    public final static MuxMessageImpl clone(final PassThruMsg msg) {
        // Same 24-byte header plus payload layout as createFrom.
        final int size = 24 + msg.getDataSize();
        final ByteBuffer rawMsg = msg.getRawMessage();
        rawMsg.clear();
        rawMsg.limit(size);
        final ByteBuffer clone = ByteBuffer.allocate(size);
        clone.put(rawMsg);


        // Only sources that carry a 64-bit timestamp keep it; any other message gets a 64-bit
        // timestamp of zero.
        if (msg instanceof TimestampUs64) {
            return new MuxMessageImpl(clone, ((TimestampUs64) msg).getTimestampLong64());
        }
        return new MuxMessageImpl(clone, 0l);

    }

    /**
     * The buffer is held, not copied, so callers must not keep writing to it after construction.
     */
    public MuxMessageImpl(final ByteBuffer buffer, final long timestamp64) {
        super(buffer);

        this.timestamp64 = timestamp64;
    }

    @Override
    public Object clone() {
        // Goes through the static copy, so the clone keeps this message's 64-bit timestamp.
        return clone(this);
    }

    /* *** Read only methods *** */
	public void setProtocolID(int value) {
		// Every setter throws, so the copied bytes and timestamp cannot change after construction.
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");

	}

	@Override
	public void setProtocol(ProtocolID protocol) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");
	}

	public void setRxStatusId(int value) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");
	}

	public void setRxStatus(FlagSet<RxStatus> status) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");

	}

	public void setTxFlagsId(int value) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");
	}

	@Override
	public void setTxFlags(FlagSet<TxFlags> value) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");
	}

	public void setTimestampLong(long value) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");		
	}

	@Override
	public void setDataSize(int value) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");
	}

	@Override
	public void setExtraDataIndex(int value) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");
	}

	public void setData(int index, byte value) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");
	}

	public void setData(byte[] value) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");
		
	}

	public void setData(byte[] data, int length) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");
		
	}

	public void setData(byte[] data, int srcPos, int length) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");
		
	}

	public void setData(byte[] dataSrc, int srcPos, int dstPos, int length) {
		throw new UnsupportedOperationException("MuxMessageImpl is immutable");
		
	}
   
    /**
     * Returns the value fixed at construction, which is zero when the source had no 64-bit
     * timestamp.
     */
    public long getTimestampLong64() {
            return timestamp64;
    }
    
    public void setTimestampLong64(long timestamp) {
    	throw new UnsupportedOperationException("MuxMessageImpl is immutable");
    }

}

/*
 * Decodes a buffer holding a run of equal-sized items into a list by slicing it into itemByteSize
 * chunks and decoding each chunk with the item codec. Encoding and byte sizing always throw, and
 * getTargetClass returns null.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;
import com.melbevan.etis.runtime.utils.io.codec.Codec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ListCodec<V> extends AbstractCodec<List<V>> implements Codec<List<V>> {

    private final Codec<V> itemCodec;
    private final int itemByteSize;

    public ListCodec(Codec<V> itemCodec, int itemByteSize) {
        this.itemCodec = itemCodec;
        this.itemByteSize = itemByteSize;
    }
    
    

    private ListCodec() {
		super();
		this.itemCodec = null;
		this.itemByteSize = 0;
	}

    @Override
    public List<V> decode(ByteBuffer data) throws DataDecodingException {
        // Uses capacity, not remaining, so the buffer is expected to be read from position zero
        // with its full capacity as payload. itemByteSize must be positive, since zero makes the
        // modulo throw ArithmeticException. Example: capacity 6 with item size 2 gives three
        // items.
        int bufferSize = data.capacity();
        if (bufferSize % itemByteSize != 0) {
            throw new DataDecodingException("Buffer size is not multiple of item byte size!");
        }
        long itemCount = bufferSize / itemByteSize;
        List<V> items = new ArrayList<>((int)itemCount);
        for (int i = 0; i < itemCount; i++) {
            // Each item is copied into its own array and wrapped, so the item codec sees exactly
            // itemByteSize bytes starting at position zero. Meanwhile data.get advances the source
            // position to the next item.
            byte[] buffer = new byte[itemByteSize];
            data.get(buffer, 0, itemByteSize);
            V item = itemCodec.decode(ByteBuffer.wrap(buffer));                        
            items.add(item);
        }        
        assert items.size() == itemCount;
        return items;
    }

	@Override
	public void encode(List<V> o, ByteBuffer b) throws DataEncodingException {
		 throw  new DataEncodingException("Encoding not supported by ListCodec!");
		
		
	}

	@Override
	public int getMinimumByteSize(List<V> o) throws DataEncodingException {
		 throw  new DataEncodingException("Minimum byte size is not supported by ListCodec!");
	}

	@Override
	public Class<List<V>> getTargetClass() {
		return null;
	}

    
}

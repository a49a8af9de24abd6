/*
 * Decodes responses holding one or several items whose size depends on which item codec applies.
 * The two lists are parallel: the codec at an index decodes items of the byte size at the same
 * index. The ByteCollection decode picks an index from the buffer length and splits the buffer
 * into items of that size. The ByteBuffer decode uses the first codec on the whole buffer, and
 * encoding and sizing always throw.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;
import com.melbevan.etis.runtime.utils.io.codec.Codec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ListVariableLengthCodec<V> extends AbstractCodec<List<V>> implements Codec<List<V>>{

	private final List<Codec<V>> listItemCodec;
    private final List<Long> listByteSize;

    public ListVariableLengthCodec(List<Codec<V>> listItemCodec, List<Long> listByteSize) {
        this.listItemCodec = listItemCodec;
        this.listByteSize = listByteSize;
    }
    
    

    private ListVariableLengthCodec() {
		super();
		this.listItemCodec = null;
		this.listByteSize = null;
	}

    @Override
    public List<V> decode(ByteBuffer data) throws DataDecodingException {
        int bufferSize = data.capacity();
        // Ignores the size list: the whole capacity becomes one item decoded by the first codec,
        // so the result has exactly one element.
        List<V> items = new ArrayList<>(2);
        Codec<V> itemCodec = listItemCodec.get(0);
    	byte[] buffer = new byte[bufferSize];
        data.get(buffer, 0, bufferSize);
        V item = itemCodec.decode(ByteBuffer.wrap(buffer));
        items.add(item);
        return items;
    }
    
    
    @Override
    public List<V> decode(ByteCollection dataBC) throws DataDecodingException {
    	ByteBuffer data = dataBC.toByteBuffer();
        int bufferSize = data.capacity();
        
        //Get suitable decoder from byteSize
        int indexOfItemCodec = findItemCodecIndex(bufferSize);
        
        Codec<V> itemCodec = listItemCodec.get(indexOfItemCodec);
        int didByteSize = listByteSize.get(indexOfItemCodec).intValue();
        // The chosen size equals or divides the length, so integer division leaves no bytes
        // unread.
        int numberOfItems = bufferSize / didByteSize ;
        
        //now dissect bytebuffer
        List<V> items = new ArrayList<>(numberOfItems);
        for (int i = 0; i < numberOfItems; i++) {
            byte[] buffer = new byte[didByteSize];
            data.get(buffer, 0, didByteSize);
            V item = itemCodec.decode(ByteBuffer.wrap(buffer));                        
            items.add(item);
        }        
        assert items.size() == numberOfItems;
        return items;
    }
    
    
    private int findItemCodecIndex(int bufferSize) throws DataDecodingException {
    	// Boxed as Long because indexOf compares with equals, which an Integer never satisfies
    	// against Long elements. The first matching index wins.
    	int indexOfItemCodec = listByteSize.indexOf(new Long(bufferSize));
    	if (indexOfItemCodec != -1) {
            return indexOfItemCodec;
        }
    	//if not found exactly, we should use this codec to dissect this bytebuffer
    	//it can be a single did or multiple dids from same infotype
    	for (int i=0; i<listByteSize.size(); i++ ) {
    		Long bufferSizeCurrent = listByteSize.get(i);
    		// The first size that divides the length wins. An empty buffer therefore picks index 0
    		// when the list holds no zero, and decodes to an empty list.
    		if (bufferSize%bufferSizeCurrent == 0) {
    			return i;
    		}
    	}
    	throw new DataDecodingException("Can not find an infotype did from mdx to parse this repsonse!");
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

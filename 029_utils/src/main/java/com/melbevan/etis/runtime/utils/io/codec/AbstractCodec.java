package com.melbevan.etis.runtime.utils.io.codec;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Abstract super class for implementing codecs; subclasses provide
 * the byte size calculation and the byte buffer encoding and decoding,
 * the remaining methods delegate to those.
 *
 * @param <T>
 *            Target type
 */
public abstract class AbstractCodec<T> implements Codec<T> {

    @Override
    public abstract T decode(ByteBuffer data) throws DataDecodingException;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.utils.io.codec.Codec#encode(java.lang.Object, java.nio.ByteBuffer)
     */
    @Override
    public abstract void encode(T o, ByteBuffer buffer) throws DataEncodingException;
    
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melbevan.etis.runtime.utils.io.codec.Codec#decode(com.melbevan.etis.runtime
	 * .utils.io.ByteCollection, int, int)
	 */
	public T decode(ByteCollection data, int startIndex, int length) throws DataDecodingException {
		return decode(data.toByteBuffer(startIndex, length));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melbevan.etis.runtime.utils.io.codec.Codec#decode(com.melbevan.etis.runtime
	 * .utils.io.ByteCollection, int)
	 */
	public T decode(ByteCollection data, int startIndex) throws DataDecodingException {
		// Decodes from startIndex to the end of the collection.
		return decode(data.toByteBuffer(startIndex, data.getSize() - startIndex));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melbevan.etis.runtime.utils.io.codec.Codec#decode(com.melbevan.etis.runtime
	 * .utils.io.ByteCollection)
	 */
	public T decode(ByteCollection data) throws DataDecodingException {
		return decode(data.toByteBuffer());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melbevan.etis.runtime.utils.io.codec.Codec#decodeRaw(byte[], int, int)
	 */
	public T decodeRaw(byte[] data, int startIndex, int length) throws DataDecodingException {
		// The wrapped buffer starts at startIndex and has its limit at startIndex+length. Bounds
		// outside the array throw IndexOutOfBoundsException.
		return decode(ByteBuffer.wrap(data,  startIndex, length));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melbevan.etis.runtime.utils.io.codec.Codec#decodeRaw(byte[], int)
	 */
	public T decodeRaw(byte[] data, int startIndex) throws DataDecodingException {
		// Decodes from startIndex to the end of the array.
		return decode(ByteBuffer.wrap(data,  startIndex, data.length - startIndex));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melbevan.etis.runtime.utils.io.codec.Codec#decodeRaw(byte[])
	 */
	public T decodeRaw(byte[] data) throws DataDecodingException {
		return decode(ByteBuffer.wrap(data));
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.Codec#encode(java.lang.Object, int)
	 */
	public ByteCollection encode(T o, int length) throws DataEncodingException {
		return ByteCollection.createWrap(encodeRaw(o, length));
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melbevan.etis.runtime.utils.io.codec.Codec#encode(java.lang.Object)
	 */
	public ByteCollection encode(T o) throws DataEncodingException {
		return ByteCollection.createWrap(encodeRaw(o));
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.Codec#encodeRaw(java.lang.Object, byte[], int, int)
	 */
	public void encodeRaw(T o, byte[] b, int startIndex, int length) throws DataEncodingException {
		// The buffer's position is startIndex and its limit is startIndex+length. The subclass
		// encode must write inside that window.
		ByteBuffer bb = ByteBuffer.wrap(b, startIndex, length);
		encode(o, bb);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melbevan.etis.runtime.utils.io.codec.Codec#encodeRaw(java.lang.Object,
	 * byte[], int)
	 */
	public void encodeRaw(T o, byte[] b, int startIndex) throws DataEncodingException {
		// The length is capped by the space left in the array. A short array therefore gets fewer
		// bytes than getMinimumByteSize.
		encodeRaw(o, b, startIndex, Math.min(getMinimumByteSize(o), b.length
				- startIndex));
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.Codec#encodeRaw(java.lang.Object, int)
	 */
	public byte[] encodeRaw(T o, int length) throws DataEncodingException {
		// A new Java array starts zeroed. Bytes the codec does not write stay 0 when length
		// exceeds the minimum size.
		byte[] data = new byte[length];
		encodeRaw(o, data, 0, length);
		return data;
	}
	
	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.Codec#encodeRaw(java.lang.Object)
	 */
	public byte[] encodeRaw(T o) throws DataEncodingException {
		// The array is sized exactly to getMinimumByteSize(o).
		return encodeRaw(o, getMinimumByteSize(o));
	}
	
	/**
	 * Fills the buffer with the given byte value, starting at the position specified
	 * and ending at the limit.
	 * @param buffer byte buffer
	 * @param value byte value
	 */
	public static void fill(ByteBuffer buffer, byte value) {
	    // Both branches cover position to limit and leave the position unchanged afterwards.
	    if ( buffer.hasArray() ) {
	        Arrays.fill(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.arrayOffset() + buffer.limit(), value);
	    } else {
	        // put advances the position. mark and reset restore it so callers can still write from
	        // the original position.
	        buffer.mark();
	        byte[] tmp = new byte[buffer.limit()-buffer.position()];
	        Arrays.fill(tmp, value);
	        buffer.put(tmp);
	        buffer.reset();
	    }
	    
	}
}

package com.melbevan.etis.runtime.utils.io.codec;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;

import java.nio.ByteBuffer;

/**
 * ConvertingNumericCodec provides a convenience class for converting
 * one number codec into a target type. For example, one codec returns 
 * values in a <code>BigDecimal</code> and a <code>ConvertingNumericCodec</code>
 * with <code>Integer</code> as its target type, will use the decoded value
 * from the first codec, converted to  <code>Integer</code> type.
 * 
 *
 * @param <I> The intermediary type
 * @param <T> The target type 
 */
public class ConvertingNumericCodec<I extends Number, T extends Number> extends AbstractCodec<T> implements NumericCodec<T> {

	/**
	 * Every value the delegate produces is converted to this class.
	 */
	private Class<T> targetClass;
	
	private NumericCodec<I> delegate;
	
	/**
	 * Initialize the ConvertingNumericCodec with the target class and the 
	 * delegate codec.
	 * 
	 * @param targetClass Target class of the decoded value
	 * @param delegate The codec to use for decoding
	 */
	public ConvertingNumericCodec(Class<T> targetClass, NumericCodec<I> delegate) {
		this.targetClass = targetClass;
		this.delegate = delegate;
	}
	
	/**
	 * Hidden default constructor
	 */
	private ConvertingNumericCodec() {
		targetClass = null;
		delegate = null;
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.NumericCodec#getMaximumValue(int)
	 */
	public T getMaximumValue(int byteSize) {
		// The limits come from the delegate. Converting them to a narrower target can wrap, for
		// example Long 300 becomes Byte 44.
		return NumberUtility.convert(delegate.getMaximumValue(byteSize), targetClass);
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.NumericCodec#getMinimumValue(int)
	 */
	public T getMinimumValue(int byteSize) {
		return NumberUtility.convert(delegate.getMinimumValue(byteSize), targetClass);
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.Codec#getMinimumByteSize(java.lang.Object)
	 */
	public int getMinimumByteSize(T o) throws DataEncodingException {
		// The value is converted to the delegate's type before measuring. The size therefore
		// reflects the converted value, with any fraction dropped when the delegate works in Long.
		I i = NumberUtility.convert(o, delegate.getTargetClass());
		return delegate.getMinimumByteSize(i);
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.Codec#decode(java.nio.ByteBuffer)
	 */
	public T decode(ByteBuffer data) throws DataDecodingException {
		// Converts after the delegate has consumed the bytes. Narrowing follows NumberUtility, so
		// it can truncate or wrap.
		return NumberUtility.convert(delegate.decode(data), targetClass);
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.Codec#encode(java.lang.Object, java.nio.ByteBuffer)
	 */
	public void encode(T o, ByteBuffer buffer) throws DataEncodingException {
		// The same conversion as getMinimumByteSize, so the size and the encoded bytes agree.
		I i = NumberUtility.convert(o, delegate.getTargetClass());
		delegate.encode(i, buffer);
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.Codec#getTargetClass()
	 */
	@Override
	public Class<T> getTargetClass() {
		return targetClass;
	}
}

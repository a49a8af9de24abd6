package com.melbevan.etis.runtime.utils.io.codec;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Big-endian unsigned integer codec over at most 8 bytes of a long.
 */
public class UnsignedIntegerCodec extends AbstractCodec<Long> implements NumericCodec<Long> {
	private static final Logger LOG = LoggerFactory.getLogger(UnsignedIntegerCodec.class);
	public static final UnsignedIntegerCodec SINGLETON = new UnsignedIntegerCodec();

	public static <N extends Number> NumericCodec<N> createUnsignedIntegerCodec(Class<N> targetClass) {
		if (targetClass == Long.class) {
			return (NumericCodec<N>) SINGLETON;
		}
		return new ConvertingNumericCodec<>(targetClass, SINGLETON);
	}

	@Override
	public Long decode(ByteBuffer b) {
		long result = 0;
		while (b.hasRemaining()) {
			// Mask to 0..255 so a byte's sign does not leak into the accumulated value.
			result += (long) (b.get() & 0xff);
			if (b.hasRemaining()) {
				result <<= 8;
			}
		}
		return result;
	}

	public Long getUnsignedByte(Byte b) {
		return b & 0xffL;
	}

	@Override
	public void encode(Long o, ByteBuffer b) {
		for (int loop = 0; loop < b.limit(); loop++) {
			int shift = (b.limit() - loop - 1) * 8;
			b.put((byte) ((o >> shift) & 0xffL));
		}

	}

	@Override
	public int getMinimumByteSize(Long value) {
		// Short-circuit, because the loop compares against 2^(8n)-1. Computed through double
		// rounding, that maximum cannot grow past Long.MAX_VALUE, so the loop could not reach 8
		// bytes for this value.
		if (value == Long.MAX_VALUE) {
			return 8;
		}
		int byteSize = 0;
		long max = 0;
		do {
			byteSize++;
			max = this.getMaximumValue(byteSize);
		}
		while (max < value);
		return byteSize;
	}

	@Override
	public Long getMaximumValue(int byteSize) {
		// Example: byteSize 2 gives 65535.
		return Math.round(Math.pow(2, byteSize * 8)) - 1;
	}

	@Override
	public Long getMinimumValue(int byteSize) {
		return 0L;
	}


    /**
     * Decode an unsigned integer format
     * 
     * @param data The incoming binary data as a byte array.  Most significant byte is LOWEST index.
     * @return long value in unsigned integer format.
     */
    public static long decode(byte[] data) {
		try {
			return SINGLETON.decodeRaw(data).longValue();
		} catch (DataDecodingException ex) {
			LOG.error(ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
    }

    /**
     * Decodes byte array of length in unsigned byte format
     * @param data Source data. Most significant byte must start at index 0
     * @return long value in unsigned integer format.
     */
    public static long decode(byte[] data, int length) {
    	try {
			return SINGLETON.decodeRaw(data, length).longValue();
		} catch (DataDecodingException ex) {
			LOG.error(ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
    }

    /**
     * Decodes byte array of length in unsigned byte format
     * @param data Source data. Most significant byte must start at index offset
     * @return long value in unsigned integer format.
     */
    public static long decode(byte[] data, int offset, int length) {
    	try {
			return SINGLETON.decodeRaw(data, offset, length).longValue();
		} catch (DataDecodingException ex) {
			LOG.error(ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
    }

	/**
	 * The byte count is chosen by encodeRaw in AbstractCodec.
	 */
	public static byte[] encode(long data) {
		try {
			return SINGLETON.encodeRaw((Long) data);
		} catch (DataEncodingException ex) {
			LOG.error(ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Encode a data value into an unsigned integer binary format.
	 * Most significant byte is lowest index of the returned array.
	 * 
	 * @param data The value to be encoded
	 * @param byteSize The minimum byte size to allow for encoding
	 * @return byte[]
	 */
	public static byte[] encode(long data, int byteSize) {
		try {
			// byteSize is passed to encodeRaw. Failures are logged and rethrown unchecked.
			return SINGLETON.encodeRaw((Long) data, byteSize);
		} catch (DataEncodingException ex) {
			LOG.error(ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
	}

	@Override
	public Class<Long> getTargetClass() {
		return Long.class;
	}
}

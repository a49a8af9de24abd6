package com.melbevan.etis.runtime.utils.io.codec;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Big-endian two's complement integer codec. The byte count is taken from the buffer's remaining
 * bytes.
 */
public class SignedIntegerCodec extends AbstractCodec<Long> implements NumericCodec<Long> {
	public static final SignedIntegerCodec SINGLETON = new SignedIntegerCodec();
	private static final Logger LOG = LoggerFactory.getLogger(SignedIntegerCodec.class);
	
	/**
	 * Long targets get the shared instance. Other number types are wrapped in a converting codec
	 * around it.
	 */
	public static <T extends Number> NumericCodec<T> createSignedIntegerCodec(Class<T> targetClass) {
		if (targetClass == Long.class) {
			return (NumericCodec<T>) SINGLETON;
		}
		return new ConvertingNumericCodec<>(targetClass, SINGLETON);
	}

	@Override
	public Long decode(ByteBuffer data) {
		long result = 0;
		// Position of the sign bit within the decoded width, fixed before reading because reading
		// drains remaining().
		long shiftDistance = 8*data.remaining() - 1;
		long signBit = 1L << shiftDistance;
		long mask = 0;
		while (data.hasRemaining()) {
			result += (long) (data.get() & 0xff);
			// The mask tracks which bits were filled from input, so the bits above them can be
			// sign-extended.
			mask += 0xff;
			if (data.hasRemaining()) {
				result <<= 8;
				mask <<= 8;
			}
		}
		// sign-extend negative values beyond the decoded bytes
		if ((signBit & result) == signBit) {
			mask ^= 0xffffffffffffffffL;
			result |= mask;
		}
		
		return result;
		
	}

	@Override
	public void encode(Long o, ByteBuffer data) {
		// Writes limit() bytes, most significant first. The buffer is assumed to start at position
		// 0 with its limit set to the field width. Higher bits of the value are dropped.
		for (int loop = 0 ; loop < data.limit() ; loop++) {
			int shift = (data.limit() - loop - 1) * 8;
			data.put((byte) ((o >> shift) & 0xffL));
		}
	}
	
	/**
	 * Decodes byte array of length in signed byte format
	 * @param data Source data. Most significant byte must start at index offset
	 * @return long value in signed integer format.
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
	 * Decodes byte array of length in signed byte format
	 * 
	 * @param data The incoming binary data as a byte array.  Most significant byte is LOWEST index.
	 * @return long value in signed integer format.
	 */
	public static long decode(byte[] data, int length) {
		try {
			return SINGLETON.decodeRaw(data, length).longValue();
		} catch (DataDecodingException ex) {
			LOG.error(ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
	}
	
	@Override
	public int getMinimumByteSize(Long o) {
		int i = 0;
		boolean inRange = false;
		do {
			i++;
			Long min = this.getMinimumValue(i);
			Long max = this.getMaximumValue(i);
			if (min <= o && o <= max) {
				inRange = true;
			}
		}
		while (!inRange);
		return i;
	}

	@Override
	public Long getMaximumValue(int byteSize) {
		return Math.round(Math.pow(2d, 8*byteSize - 1) - 1);
	}

	@Override
	public Long getMinimumValue(int byteSize) {
		return Math.round(Math.pow(-2d, 8*byteSize - 1));
	}

	@Override
	public Class<Long> getTargetClass() {
		return Long.class;
	}
	
	
}

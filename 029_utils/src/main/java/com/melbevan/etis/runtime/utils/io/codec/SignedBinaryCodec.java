package com.melbevan.etis.runtime.utils.io.codec;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;

import java.nio.ByteBuffer;

public class SignedBinaryCodec extends AbstractCodec<Long> implements NumericCodec<Long> {
	public static final SignedBinaryCodec SINGLETON = new SignedBinaryCodec();

	@Override
	public Long decode(ByteBuffer data) throws DataDecodingException {
		byte[] bytes = new byte[data.remaining()];
		data.get(bytes);
		long result = 0;
		// -1 if the top bit of the first byte is set, otherwise 1
		int sign = (~(bytes[0] & 0x80)>>6) + 2;
		// Clear the sign bit so it is not counted as part of the magnitude.
		bytes[0] &= 0x7f;
		for (int i = 0 ; i < bytes.length; i++) {
			result += ((long) (bytes[i] & 0xff) << (8*(bytes.length - (i + 1))));
		}
		result *= sign;
		
		return result;
	}

	@Override
	public void encode(Long o, ByteBuffer b) throws DataEncodingException {
		int sign = Long.signum(o);
		long toConvert = Math.abs(o);
		byte[] bytes = new byte[8];
		for (int i = 0 ; i < 8 ; i++) {
			// Big-endian: the most significant byte lands at index 0.
			bytes[7-i] = (byte)(toConvert >>> (i*8));
		}
		boolean leading = true;
		int leadingBytes = 0;
		// Count leading zero bytes so the output uses as few bytes as the magnitude needs.
		for (int i = 0 ; i < 8 ; i++) {
			if (leading) {
				if (bytes[i] == 0 && i < 7) {
					leadingBytes++;
				}
				else {
					leading = false;
				}
			}
		}
		// Keep one more zero byte when the magnitude's top bit would collide with the sign bit.
		if (leadingBytes > 0 && (bytes[leadingBytes] & 0x80) != 0) {
			leadingBytes--;
		}
		byte[] result = new byte[8 - leadingBytes];
		System.arraycopy(bytes, leadingBytes, result, 0, result.length);
		// Set the sign bit on the first kept byte for negative values. The magnitude never
		// uses that bit, as an extra leading byte is kept when needed.
		result[0] = sign == -1 ? (byte) (result[0] | 0x80): result[0];
		b.put(result);
	}

	@Override
	public Class<Long> getTargetClass() {
		return Long.class;
	}

	@Override
	public int getMinimumByteSize(Long o) throws DataEncodingException {
		int i = 0;
		boolean inRange = false;
		// Grow the byte count until the value fits the signed range for that size. Example: 200
		// needs 2 bytes, because 1 byte covers only -127..127.
		do {
			i++;
			Long min = this.getMinimumValue(i);
			Long max = this.getMaximumValue(i);
			if (min <= o && o <= max) {
				inRange = true;
			}
		}
		while (!inRange && i < 8);
		return i;
	}

	@Override
	public Long getMaximumValue(int byteSize) {
		// Two's complement maximum, 2^(8n-1)-1. Example: n=2 gives 32767.
		return Math.round(Math.pow(2d, 8*byteSize - 1) - 1);
	}

	@Override
	public Long getMinimumValue(int byteSize) {
		// Sign-magnitude minimum, -(2^(8n-1)-1). Example: n=1 gives -127.
		return -getMaximumValue(byteSize);
	}

}

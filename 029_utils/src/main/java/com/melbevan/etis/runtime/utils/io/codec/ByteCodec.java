/*
 * Codes one signed byte at the buffer's position. The byte size is always 1 and the range is -128
 * to 127, whatever byteSize is passed.
 */
package com.melbevan.etis.runtime.utils.io.codec;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;

import java.nio.ByteBuffer;

public class ByteCodec extends AbstractCodec<Byte> implements NumericCodec<Byte> {

	public Class<Byte> getTargetClass() {
		return Byte.class;
	}

	@Override
	public Byte getMaximumValue(int byteSize) {
		return (byte)0x7F;
	}

	@Override
	public Byte getMinimumValue(int byteSize) {
		return (byte)0x80;
	}

	@Override
	public int getMinimumByteSize(Byte o) throws DataEncodingException {
		return 1;
	}

	@Override
	public Byte decode(ByteBuffer data) throws DataDecodingException {
		return data.get();
	}

	@Override
	public void encode(Byte b, ByteBuffer buffer) throws DataEncodingException {
		buffer.put(b);
	}

}

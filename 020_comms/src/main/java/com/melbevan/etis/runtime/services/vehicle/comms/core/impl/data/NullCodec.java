package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;

import java.nio.ByteBuffer;

/**
 * A codec that does no conversion: the raw bytes are the value.
 */
public class NullCodec extends AbstractCodec<ByteCollection>
{
	/**
	 * The codec has no state, so one instance can be shared.
	 */
	public static final NullCodec SINGLETON = new NullCodec();

	/**
	 * Takes every byte left in the buffer.
	 */
	@Override
	public ByteCollection decode(ByteBuffer data) throws DataDecodingException
	{
		// The buffer's limit bounds the value, so it must end where the field ends.
		return ByteCollection.createFrom(data);
	}

	/**
	 * Writes the value's bytes; a value larger than the space left throws.
	 */
	@Override
	public void encode(ByteCollection o, ByteBuffer buffer) throws DataEncodingException
	{
		byte[] bytes = o.toArray();
		// Checked before the position moves, so a failed encode leaves the buffer where it was.
		if (bytes.length > buffer.remaining())
		{
			throw new DataEncodingException("Value of " + bytes.length + " bytes does not fit in " + buffer.remaining());
		}
		// A value shorter than the space is right aligned, as the numeric codecs place their values.
		buffer.position(buffer.position() + buffer.remaining() - bytes.length);
		buffer.put(bytes);
	}

	@Override
	public int getMinimumByteSize(ByteCollection o) throws DataEncodingException
	{
		// The value's own size, although encode fills whatever space it is given.
		return o.getSize();
	}

	@Override
	public Class<ByteCollection> getTargetClass()
	{
		return ByteCollection.class;
	}
}

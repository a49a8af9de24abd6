/*
 * Decodes raw bytes into a DidValue tied to the Did given at construction; encoding always throws,
 * and the reported minimum size is that Did's byte size.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;

import java.nio.ByteBuffer;

/**
 * A Codec for Did Values.
 * Encoding is not supported.
 */
public class DidValueCodec extends AbstractCodec<DidValue>
{
	private Did did;

	public DidValueCodec(Did did)
	{
		this.did = did;
	}

	private DidValueCodec()
	{
		this.did = null;
	}
	
	@Override
	public DidValue decode(ByteBuffer data) throws DataDecodingException
	{
		// Whatever bytes the buffer holds are wrapped as they are, without trimming or padding to
		// the Did's byte size.
		return new DidValueImpl(did, ByteCollection.createFrom(data));
	}


	@Override
	public void encode(DidValue o, ByteBuffer b) throws DataEncodingException
	{
		throw new DataEncodingException("Encoding not supported by DidValueCodec");
	}


	@Override
	public int getMinimumByteSize(DidValue o) throws DataEncodingException
	{
		return (int) did.getByteSize();
	}


	@Override
	public Class<DidValue> getTargetClass()
	{
		return DidValue.class;
	}
}

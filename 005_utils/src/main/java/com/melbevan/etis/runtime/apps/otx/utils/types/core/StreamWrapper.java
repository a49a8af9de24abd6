/*
 * Adapts any Stream behind a replaceable reference. Every read, clear and availability call goes
 * straight to the stream held at that moment, so swapping it with setDataBuffer redirects all
 * later calls. Equality and hash code depend only on the wrapped stream, not on the wrapper
 * itself.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.BufferOverflowException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.Stream;

import java.io.IOException;

public class StreamWrapper implements Comparable<StreamWrapper>, Stream
{

	/**
	 * Not final; while it is null, each delegating method throws NullPointerException.
	 */
	private Stream stream;

	public StreamWrapper(Stream stream)
	{
		this.stream = stream;
	}

	/**
	 * Changes the hash code, so a wrapper must not be swapped while it sits in a hash-based
	 * collection.
	 */
	public void setDataBuffer(Stream stream)
	{
		this.stream = stream;
	}

	@Override
	public int read(DaqEvent[] messages, int offset, int length)
			throws BufferOverflowException, IOException
	{
		return stream.read(messages, offset, length);
	}

	@Override
	public int read(Buffer<DaqEvent> buffer)
			throws BufferOverflowException, IOException
	{
		return stream.read(buffer);
	}

	@Override
	public DaqEvent read() throws BufferOverflowException, IOException
	{
		return stream.read();
	}

	@Override
	public void clear()
	{
		stream.clear();
	}

	@Override
	public int getAvailable()
	{
		return stream.getAvailable();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// A null stream gives 31; otherwise the result is 31 plus the stream's own hash.
		result = prime * result + ((stream == null) ? 0 : stream.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (!(obj instanceof StreamWrapper))
		{
			return false;
		}
		StreamWrapper other = (StreamWrapper) obj;
		// Two wrappers are equal when both hold null or their streams are equal.
		if (stream == null)
		{
			if (other.stream != null)
			{
				return false;
			}
		} else if (!stream.equals(other.stream))
		{
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(StreamWrapper o)
	{
		// TODO Implement compareTo
		return 0;
	}
}

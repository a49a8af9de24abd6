package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer;

import com.melbevan.fdt.runtime.dataAcquisition.core.config.RecordedConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.BufferOverflowException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.Stream;
import com.melbevan.fdt.runtime.dataAcquisition.core.exception.NoSuchRecordingException;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.EventFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.stream.AbstractStreamImpl;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Support class for creating a recording using one or more {@link ReadableFileBuffer}
 * instances. This is accomplished using delegation to ultimately dispatch the
 * read methods to the appropriate {@code ReadableFileBuffer}.
 */
public class MultiBufferRecording implements Recording {
	/**
	 * Recordings join buffers end to end. Buffer sizes are read again on every call, so a buffer
	 * that grows moves the index ranges of all later buffers.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(MultiBufferRecording.class);
	private final ReadableFileBuffer[] sourceBuffers;
	private final EventFactory factory;
	private final ByteBuffer buffer;
	private final DidLookup lookup;
	private final String name;
	private boolean isClosed;

	/**
	 * 
	 * @param name the name of this recording object.
	 * @param factory the event factory used to create event instances.
	 * @param lookup the did lookup to access the configuration 
	 * @param buffers an array of {@code ReadableFileBuffer} instances
	 */
	public MultiBufferRecording(String name, EventFactory factory, DidLookup lookup, 
			                              ReadableFileBuffer... buffers) {
		this.name = name;
		this.sourceBuffers = buffers;
		this.factory = factory;
		this.lookup = lookup;
		// One shared read buffer with no lock, so concurrent get() calls on the same recording
		// would corrupt each other's data.
		this.buffer = factory.createEventReadBuffer();
		this.isClosed = false;
	}

	/**
	 * Internal class to simplify this to a single get(index) method
	 */
	private static class Coordinate {
		public int buffer;
		public int index;
		
		public Coordinate() {
			buffer = 0;
			index = 0;
		}
	}

	/**
	 * Get a specific DAQ event from the file(s) associated with this recording.
	 *
	 * @param index index The index of the event.
	 * @return the DAQ event at the specified index in the recording.
	 * @throws IndexOutOfBoundsException for an argument having {@code index < 0 || 
	 *         index >= size()}.
	 */
	public DaqEvent get(int index) throws IndexOutOfBoundsException, IOException {
		final Coordinate c = getCoord(index);
		// The buffer must be cleared before the read and flipped after it, so the parser sees
		// exactly the bytes that were just read.
		buffer.clear();
		sourceBuffers[c.buffer].read(c.index, buffer);
		buffer.flip();
		return factory.parse(buffer, lookup);
	}
	/**
	 * Determine the 2D coordinates (array index, position within array element) of the
	 * 1D index.
	 * 
	 * @param index the 1D index (mapped to the concatenation of all array elements).
	 * @return the 2D coordinates of the supplied index.
	 * @throws IndexOutOfBoundsException for an index argument having {@code index < 0 || 
	 *         index >= size()}.
	 */
	private Coordinate getCoord(int index) throws IndexOutOfBoundsException {
		// Example: buffer sizes [3, 0, 5] make index 4 map to buffer 2, local index 1; empty
		// buffers are skipped because their range is empty.
		int size = size();
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException(index + " is out of bounds");
		}
		int start = 0, end = 0;
		for(int i = 0; i < sourceBuffers.length; i++) {
			end += sourceBuffers[i].size();
			if (index >= start && index < end) {
				Coordinate result = new Coordinate();
				result.buffer = i;
				result.index = index - start;
				return result;
			}
			start += sourceBuffers[i].size();
		}
		// Reached only if a buffer's size changes between the bounds check and this loop.
		throw new IllegalStateException("In range index coordinate not found!");
	}
	/**
	 * Create a view of the underlying recording as a {@link Stream}.
	 * 
	 * @param start the index at which to start the stream view.
	 * @return a {@code Stream} view of the events in the recording starting a the
	 *         specified index.
	 * @throws IndexOutOfBoundsException for an index argument having {@code index < 0 || 
	 *         index >= size()}.
	 */
	public Stream createStreamView(int start) throws IndexOutOfBoundsException {
		return new AbstractStreamImpl() {
			// The start index is not checked here; a bad value fails later in get(), or read()
			// reports EOF.
			int index = start;
			@Override
			public DaqEvent read() throws BufferOverflowException, IOException {
				int avail = getAvailable();
				if (0 >= avail) {
					throw new EOFException("MultiBufferRecording EOF creating Stream view.");
				}
				return MultiBufferRecording.this.get(index++);
			}
			public int getAvailable() {
				return MultiBufferRecording.this.size() - index;
			}
			public void clear() {
				// After clear(), the view reports no available events; a later read() throws
				// EOFException.
				index = MultiBufferRecording.this.size();
			}
		};
	}
	/**
	 * Create a view of the underlying recording as a {@link Stream}.
	 * 
	 * @return a {@code Stream} view of the events in the recording
	 */
	public Stream createStreamView() {
		return this.createStreamView(0);
	}
	/**
	 * @see Recording#size()
	 */
	public int size() {
		int size = 0;
		for(final ReadableFileBuffer buffer : sourceBuffers) {
			size += buffer.size();
		}
		return size;
	}
	/**
	 * @see Recording#getName()
	 */
	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * @see Recording#getDatumIndex()
	 */
	public int getDatumIndex() {
		// This recording type never identifies a datum and always returns -1.
		return -1;
	}
	/**
	 * @see Recording#delete()
	 */
	@Override
	public void delete() throws IOException, NoSuchRecordingException {
		// Deleting a multi-buffer recording is not supported and always throws.
		throw new NoSuchRecordingException();
	}
	/**
	 * @see Recording#isDeleted()
	 */
	@Override
	public boolean isDeleted() {
		return false;
	}
	/**
	 * @see Recording#getConfiguration()
	 */
	public RecordedConfiguration getConfiguration() {
		return lookup;
	}
	/**
	 * @see Recording#close()
	 */
	@Override
	public void close() {
		try {
			for(final ReadableFileBuffer buffer : sourceBuffers) {
				try {
					buffer.close();
				} catch(final IOException e) {
					LOG.error("Exception caught when closing rolloing buffer", e);
				}
			}
		} finally {
			// The recording is marked closed even if some buffers failed to close; those failures
			// are only logged.
			isClosed = true;
		}
	}
	/**
	 * @see Recording#isClosed()
	 */
	public boolean isClosed() {
		return isClosed;
	}
}

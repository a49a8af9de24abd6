package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer;

import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A {@code FileBuffer} is a byte array buffer. Its data is stored in a file
 * supplied upon its construction. 
 */
public abstract class FileBuffer {
	/**
	 * Event metadata is managed by this class for convenience. Each event written to the
	 * buffer is recorded as a number of bytes (size) written to the buffer at a byte 
	 * (position) at some moment in time (timestamp). Since the timestamp precision is 
	 * microseconds, uniqueness is not guaranteed.
	 */
	static class EventMetaData {
		/**
		 * Index is the event's zero-based position in the metadata list of the buffer that created
		 * it; it is not rebased when entries are copied elsewhere.
		 */
		public final int index;
		/**
		 * Byte offset of the event's 13-byte header in the backing file, not of its body.
		 */
		public final long position;
		public final long timestamp;
		/**
		 * Body length in bytes, excluding the header; the event occupies size + 13 bytes on disk.
		 */
		public final int size;
		
		public EventMetaData(int index, long timestamp, long position, int size) {
			this.index = index;
			this.timestamp = timestamp;
			this.position = position;
			this.size = size;
		}
		
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("i[").append(index).append("]:");
			sb.append("(T").append(timestamp);
			sb.append(",pos=").append(position);
			sb.append("size=").append(size).append(")");
			return sb.toString();
		}
	}
	/**
	 * The raw data source file
	 */
	protected final File theFile;
	/**
	 * Cache of meta data
	 */
	protected ArrayList<EventMetaData> metaDataCache = new ArrayList<EventMetaData>();
	/**
	 * Oldest timestamp in the buffer
	 */
	protected long oldest = -1;
	/**
	 * newest (latest) timestamp in the buffer
	 */
	protected long newest = -1;

	/**
	 * Create a {@code FileBuffer} backed by the supplied file.
	 * 
	 * @param f the backing file.
	 */
	public FileBuffer(File f) {
		this.theFile = f;
	}
	/**
	 * Return the backing file of this {@code FileBuffer}.
	 * 
	 * @return the {@code File} serving as the data store for this buffer.
	 */
	public File getFile() {
		return theFile;
	}
	/**
	 * Returns {@code true} if the buffer is empty.
	 * 
	 * @return {@code true} if the buffer is empty (contains no events), {@code false}
	 *         otherwise.
	 */
	public boolean isEmpty() {
		// Empty means no metadata entries, regardless of how many bytes the backing file holds.
		return (this.size() <= 0);
	}
	/**
	 * Returns the number of events in the buffer.
	 * 
	 * @return the number of events in the buffer.
	 */
	public int size() {
		return metaDataCache.size();
	}
	/**
	 * Returns the size (bytes) of the file that is backing this buffer.
	 * 
	 * @return the size (bytes) of the file that is backing this buffer.
	 * @throws IOException if an I/O error occurs reading the file size.
	 */
	public abstract long getFileSize() throws IOException;
	/**
	 * Returns the oldest event timestamp in this Buffer
	 * 
	 * @return the timestamp of the oldest event in the buffer, or {@code -1} if the
	 *         buffer is empty.
	 */
	public Long oldest() {
		return this.oldest;
	}
	/**
	 * Returns the newest event timestamp in this Buffer
	 * 
	 * @return the timestamp of the newest event in the buffer, or {@code -1} if the
	 *         buffer is empty.
	 */
	public Long newest() {
		return this.newest;
	}
	/**
	 * Returns the approximate temporal window represented by this file buffer expressed
	 * in microseconds.
	 * 
	 * @return the temporal window represented by this file buffer.
	 */
	public Time duration() {
		// -1 marks "no timestamp seen yet"; an event whose real timestamp is -1 therefore also
		// reads as empty here.
		if (oldest == -1 || newest == -1) {
			return new Time(0, TimeUnit.MICROSECONDS);
		}
    // Example: oldest 1_000_000 and newest 3_500_000 give 2_500_000 microseconds.
    return new Time((newest - oldest), TimeUnit.MICROSECONDS);
	}
	/**
	 * Returns the temporal window expressed by the supplied index range in microseconds.
	 * 
	 * @param start the beginning of the index range (inclusive).
	 * @param end the end of the index range (inclusive).
	 * @return the temporal window represented by the specified index range in 
	 *         microseconds.
	 */
	public Time duration(int start, int end) {
		// Equal or negative indices and an empty buffer yield zero; other out-of-range indices
		// reach get() and throw IndexOutOfBoundsException.
		if (start == end || end <= 0 || size() == 0 || start == -1 || end == -1) {
			return new Time(0, TimeUnit.MICROSECONDS);
		}
		EventMetaData startMetaData = metaDataCache.get(start);
		EventMetaData endMetaData = metaDataCache.get(end);
    // The result is negative if the event at end is older than the event at start, because
    // timestamps are not required to be ascending.
    return new Time((endMetaData.timestamp - startMetaData.timestamp), 
    		                       TimeUnit.MICROSECONDS);
	}
	/**
	 * Clear the contents of this buffer.
	 * 
	 * @throws IOException if an I/O error prevents clearing the buffer contents.
	 */
	public void clear() throws IOException {
		this.metaDataCache.clear();
		this.oldest = -1;
		this.newest = -1;
	}
	/**
	 * Add the specified event metadata to the warehouse and return its index.
	 * 
	 * @param timestamp the timestamp of the event in microseconds
	 * @param position the offset in the warehouse at which the event data starts
	 * @param size the size (bytes) of the event in the warehouse.
	 * @return the index of the event metadata
	 */
	protected int addEventMetaData(long timestamp, long position, int size) {
		// The new index equals the list size before the add, so indices stay dense and match list
		// positions.
		EventMetaData metaData = new EventMetaData(metaDataCache.size(), timestamp, 
				                                       position, size);
		metaDataCache.add(metaData);
		// A negative oldest or newest is read as unset, so the first event always initialises both
		// bounds.
		if (oldest < 0 || metaData.timestamp < oldest) {
			oldest = metaData.timestamp;
		}
		if (newest < 0 || metaData.timestamp > newest) {
			newest = metaData.timestamp;
		}
		return metaData.index;
	}
	/**
	 * Add the specified event metadata to the warehouse and return its index. Use this
	 * method if you do not want the timestamp to be used in an attempt to identify the
	 * first and last timestamp of this file buffer.
	 * 
	 * @param timestamp the timestamp of the event in microseconds
	 * @param position the offset in the warehouse at which the event data starts
	 * @param size the size (bytes) of the event in the warehouse.
	 * @return the index of the event metadata
	 */
	protected int addEventMetaDataIgnoreTimestamp(long timestamp, long position, int size) {
		// Used for entries whose timestamps must not widen oldest/newest; such events are still
		// counted by size().
		EventMetaData metaData = new EventMetaData(metaDataCache.size(), timestamp, 
				                                       position, size);
		metaDataCache.add(metaData);
		return metaData.index;
	}
	/**
	 * Close the underlying file system file resource.
	 * 
	 * @throws IOException if an I/O error occurs closing the underlying file.
	 */
	public abstract void close() throws IOException;
	/**
	 * 
	 * @return a text representation of the file buffer.
	 */
	@Override
	public String toString() {
		return "[" + size() + " events; oldest=" + oldest + ", newest=" + newest + "]";
	}


}

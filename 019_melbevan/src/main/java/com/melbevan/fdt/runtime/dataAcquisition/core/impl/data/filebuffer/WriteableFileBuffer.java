package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@code FileBuffer} is a byte array buffer. Its data is stored in a file
 * supplied upon its construction. 
 * <br>
 * <p>
 * This implementation does NOT provide random access to the contents of the buffer.
 * Data is written in a linear, forward-only manner through a regular
 * {@code FileOutputStream}. This implementation also provides meta-data caching of
 * each event written to the buffer.
 */
public class WriteableFileBuffer extends FileBuffer {
    private static final Logger LOG = LoggerFactory.getLogger(WriteableFileBuffer.class);
    /**
     * Header is 8 bytes of timestamp, 1 byte of type and 4 bytes of size, which is the layout
     * ReadableFileBuffer parses.
     */
    public static final int HEADER_SIZE = 13;

    /**
     * The stream used to write data to a file
     */
    private DataOutputStream dataOutputStream;
    /**
     *  position in the underlying file
     */
    private long position;


    /**
     *
     * @param f a File instance backing this buffer.
     * @throws FileNotFoundException if the file backing this buffer is not found.
     */
    public WriteableFileBuffer(File f) throws FileNotFoundException {
        super(f);
        position = 0;
        initializeDataBuffer();
    }

    private void initializeDataBuffer() throws FileNotFoundException {
        // FileOutputStream truncates an existing file, so construction and clear() both discard
        // earlier contents.
        final FileOutputStream fileOutputStream = new FileOutputStream(theFile);
        if(LOG.isDebugEnabled()) {
            LOG.debug("FileOutputStream created for " + theFile.getAbsolutePath());
        }
        final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        if(LOG.isDebugEnabled()) {
            LOG.debug("BufferedOutputStream created for " + theFile.getAbsolutePath());
        }
        dataOutputStream = new DataOutputStream(bufferedOutputStream);
        if(LOG.isDebugEnabled()) {
            LOG.debug("DataOutputStream created for " + theFile.getAbsolutePath());
        }
    }

    /**
     * Provide the current position.
     *
     * @return the current position in the output stream.
     */
    long position() {
        return position;
    }

    /**
     * Returns the size (bytes) of the file that is backing this buffer.
     *
     * @return the size (bytes) of the file that is backing this buffer.
     * @throws IOException if an I/O error occurs reading the file size.
     */
    @Override
    public long getFileSize() throws IOException {
        // Counts the bytes handed to the stream, which can exceed the on-disk length until
        // flush().
        return position;
    }
    /**
     * Clear the contents of this buffer.
     *
     * @throws IOException if an I/O error prevents clearing the buffer contents.
     */
    @Override
    public void clear() throws IOException {
        super.clear();
        close();
        initializeDataBuffer();
        // Metadata is cleared again after super.clear() already did it; position is reset so new
        // offsets start at 0.
        this.metaDataCache.clear();
        position = 0;
    }

    /**
     * Write an event (header and data) to this buffer.
     * <br>
     * <b>Note:</b> the supplied source {@link ByteBuffer} will be advanced (based off 
     * the number of bytes read from the buffer) and should be reset to avoid losing
     * data from the {@code eventData}.
     *
     * @param timestamp The event timestamp
     * @param type      the type of the event
     * @param eventData the event data for this record in the warehouse
     * @return the number of bytes written to the buffer
     * @throws IOException an IO error occurs while writing the event to the file
     */
    public int write(long timestamp, EventType type, ByteBuffer eventData)
            throws IOException {
        final long startPosition = position();
        final int bufferSize = eventData.remaining();
        // An event with an empty body is rejected; the header is written only after this check.
        if(bufferSize <= 0) {
            throw new IllegalArgumentException("Event data buffer position incorrect");
        }

        // write header (HEADER_SIZE bytes)
        dataOutputStream.writeLong(timestamp);
        dataOutputStream.writeByte(type.value);
        dataOutputStream.writeInt(bufferSize);
        // Position is advanced before the body so that startPosition still points at the header.
        position += HEADER_SIZE;

        while(eventData.hasRemaining()) {
            int before = dataOutputStream.size();
            // A DataOutputStream counter that overflows past Integer.MAX_VALUE could make the
            // logged count inaccurate; the write itself is unaffected.
            byte[] array = new byte[eventData.remaining()];
            eventData.get(array);
            dataOutputStream.write(array);
            int written = dataOutputStream.size() - before;
            if(LOG.isTraceEnabled()) {
                LOG.trace("Written " + written + " of " + bufferSize + "(" + eventData.remaining() + " remain)");
            }
        }
        dataOutputStream.flush();
        // Leaves the source fully consumed, as the method comment warns.
        eventData.position(eventData.limit());

        position += bufferSize;
        if(type != EventType.METADATA_EVENT) {
            addEventMetaData(timestamp, startPosition, bufferSize);
        } else {
            // metadata event timestamps do not count toward the first and last timestamp
            addEventMetaDataIgnoreTimestamp(timestamp, startPosition, bufferSize);
        }
        // Example: a 20-byte body returns 33.
        return bufferSize + HEADER_SIZE;
    }

    /**
     * Convenience method to write the entire contents of a fully written buffer to this
     * buffer. Use with extreme care.
     *
     * @param source the source file buffer.
     * @return the size (bytes) of the data transferred from the source
     * @throws java.io.IOException if an IO error occurs.
     */
    public long writeAll(WriteableFileBuffer source) throws IOException {
        if(source.isEmpty()) {
            return 0;
        }
        // Widens this buffer's time bounds with the source's bounds, even for source metadata
        // events that would otherwise be ignored.
        if(this.oldest < 0 || source.oldest < this.oldest) {
            this.oldest = source.oldest;
        }
        if(this.newest < 0 || source.newest > this.newest) {
            this.newest = source.newest;
        }

        // Must run before position advances, so each copied offset is shifted by this buffer's
        // current length.
        transposeMetaData(source.metaDataCache);
        final long size = source.transferTo(dataOutputStream);
        position += size;
        return size;
    }

    private void transposeMetaData(List<EventMetaData> metaDataCache) {
        for(final EventMetaData metaData : metaDataCache) {
            // Going through addEventMetaData also lets source metadata-event timestamps affect
            // oldest/newest.
            this.addEventMetaData(metaData.timestamp, metaData.position + position, metaData.size);
        }
    }

    /**
     * Return the meta data of this file buffer as an unmodifiable {@code List}. If this
     * file buffer is being actively written to during collection, the meta data returned
     * may be stale.
     *
     * @return the file buffer meta data.
     */
    public List<EventMetaData> getMetaData() {
        return Collections.unmodifiableList(metaDataCache);
    }

    /**
     * Transfer the contents of this buffer to the supplied {@code DataOutputStream}.
     *
     * @param target The <code>DataOutputStream</code> to receive buffer contents.
     * @return the number of bytes transferred to the target
     * @throws IOException if an I/O error occurs writing the contents of this file to the
     *                     target stream.
     */
    public long transferTo(DataOutputStream target) throws IOException {

        if(this.metaDataCache.isEmpty()) {
            return 0;
        }
        final EventMetaData last = this.metaDataCache.get(this.metaDataCache.size() - 1);
        if(last == null) {
            return 0;
        }
        dataOutputStream.flush();
        // The returned count is computed from the last entry, while the whole file is copied; the
        // two differ if the file holds bytes after the last event.
        long bytes = last.position + last.size + HEADER_SIZE;
        if(bytes <= 0) {
            return 0;
        }
        // Reads the entire file into memory, so memory use grows with the buffer size.
        final byte[] data = Files.readAllBytes(this.theFile.toPath());
        target.write(data);
        target.flush();
        return bytes;
    }

    /**
     * Flush all data in the stream to the file. This will write all events to a file. Call
     * this before creating a recording.
     *
     * @throws IOException if an I/O error occurs flushing the file output.
     */
    public void flush() throws IOException {
        // Events may stay in the BufferedOutputStream until this runs, so readers opening the file
        // before it can miss events.
        dataOutputStream.flush();
    }

    /**
     * Close the underlying <code>DataOutputStream</code>.
     *
     * @see FileBuffer#close()
     */
    @Override
    public void close() throws IOException {
        dataOutputStream.close();
    }

    /**
     * @see FileBuffer#toString()
     */
    @Override
    public String toString() {
        return "WriteableFileBuffer:" + super.toString();
    }
}

package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.LiveRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;
import com.melbevan.fdt.runtime.dataAcquisition.core.exception.NoSuchRecordingException;
import com.melbevan.fdt.runtime.dataAcquisition.core.exception.RecordingStoppedException;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.ReadableFileBuffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.SingleBufferRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.WriteableFileBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A "live" recording that appends recording events as they are written
 * to a file managed by a {@link WriteableFileBuffer}.
 *
 * <p> This class is thread safe.
 */
public class LiveRecordingImpl implements LiveRecording {

    private final static Logger LOG = LoggerFactory.getLogger(LiveRecordingImpl.class);

    private final File file;
    private final LiveRecordingOwner owner;
    private final DidLookup lookup;
    private WriteableFileBuffer recording;
    private final String name;
    /**
     * Goes from true to false once, in stopImpl; writes fail after that.
     */
    private boolean live = true;
    private final ReentrantLock liveLock = new ReentrantLock(false);

    public LiveRecordingImpl(LiveRecordingOwner owner, DidLookup lookup, String name, File file) throws IOException {
        this.owner = owner;
        this.lookup = lookup;
        this.name = name;
        this.file = file;
        // The file buffer is opened at construction, so the file exists as soon as the recording
        // does.
        this.recording = new WriteableFileBuffer(file);
    }

    public int getBufferSize() {
        return recording.size();
    }

    public String getName() {
        return name;
    }

    @Override
    public Recording stop() throws IOException, RecordingStoppedException {

        //delegate to the owning producer to attempt to stop the recording
        if (LOG.isDebugEnabled()) {
            LOG.debug("Stopping Live Recording: " + getName() + ".");
        }
        return owner.stop(this);
    }

    public void cancel() throws IOException, RecordingStoppedException, NoSuchRecordingException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("Cancelling recording: " + name + ",");
        }
        // Stopping first turns the live recording into a closed one that the owner can drop and
        // the file can delete.
        Recording recording = stop();
        owner.delete(recording);
        recording.delete();
    }

    /**
     * To be called only by the owning recording producer.
     */
    public Recording stopImpl() throws IOException {

        liveLock.lock();
        try {
            // mark completed
            if (!live) {
                throw new IllegalStateException("Already stopped");
            }
            live = false;
            //flush the live buffer
            recording.close();
            ReadableFileBuffer reader = new ReadableFileBuffer(file, recording.getMetaData());
            return new SingleBufferRecording(name, owner.getEventFactory(), reader, lookup);
        } finally {
            liveLock.unlock();
        }
    }

    @Override
    public boolean isLive() {

        liveLock.lock();
        try {
            return live;
        } finally {
            liveLock.unlock();
        }
    }

    public void write(long timestamp, EventType type, ByteBuffer messageBuffer) throws IOException {

        liveLock.lock();
        try {
            // Checked under the same lock as stopImpl, so no write can land after the buffer has
            // been closed.
            if (!live) {
                throw new IOException("Recording closed");
            }
            recording.write(timestamp, type, messageBuffer);
        } finally {
            liveLock.unlock();
        }
    }

    /**
     * Flushes a source buffer to this recording's buffer.
     *
     * @param source non null source buffer not equal to the file buffer of this recording.
     * @throws IOException If an IO error occurs
     */
    public void write(WriteableFileBuffer source) throws IOException {

        liveLock.lock();
        try {
            if (!live) {
                throw new IOException("Recording closed");
            }
            // The source must differ from this recording's own buffer.
            long size = recording.writeAll(source);
            if (LOG.isTraceEnabled()) {
                LOG.trace("Wrote " + size + " bytes of data to recording");
            }
        } finally {
            liveLock.unlock();
        }
    }

    /**
     * Close the writable file buffer.
     *
     * @throws IOException If an IO error occurs
     */
    public void close() throws IOException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("Closing recording: " + name + ".");
        }
        liveLock.lock();
        try {
            recording.close();
        } finally {
            liveLock.unlock();
        }
    }
}

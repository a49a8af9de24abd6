package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.EventFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.MultiBufferRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.ReadableFileBuffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.WriteableFileBuffer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Buffer used for pre-recording. Backed by a FileBuffer.
 */
public class PreRecordingBuffer implements DaqEventWriter, LiveRecordingFactory {
    /**
     * Two files alternate: the active one takes writes and, once it holds more than the window,
     * the other is cleared and becomes active, so together they always cover at least the window.
     */
    private static final Logger LOG =  LoggerFactory.getLogger(PreRecordingBuffer.class);
    private WriteableFileBuffer[] files;
    private ReentrantLock fileLock;
    private int activeFile;
    private Time window;
    private boolean open;
    private File directory;

    public PreRecordingBuffer(File directory, Time window) throws IOException {
        this.files =  new WriteableFileBuffer[2];
        this.fileLock = new ReentrantLock();
        this.activeFile = 0;
        this.open = false;
        if (window == null) {
            throw new IllegalArgumentException("window cannot be null");
        }
        this.window = window;
        if (directory == null) {
            throw new IllegalArgumentException("directory cannot be null");
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
        this.directory = directory;
    }

    /**
     * Clears both buffer files, used when changing the window size.
     *
     * @throws IOException io error
     */
    public void clearBuffer() throws IOException {
        fileLock.lock();
        try {
            // Before open both slots are null and there is nothing to clear.
            if (files[0] != null && files[1] != null) {
                files[0].clear();
                files[1].clear();
            }
        }
        finally {
            fileLock.unlock();
        }
    }

    /**
     * Returns true if buffer is zero length implementing zero pre-recording time.
     *
     * @return true if zero time
     */
    public boolean isZeroLengh() {
        fileLock.lock();
        try {
            return window.equals(Time.ZERO_TIME);
        }
        finally {
            fileLock.unlock();
        }
    }

    /***
     * Set the buffer time.
     *
     * @param time - buffer time
     * @throws IOException io issue
     */
    public void setBufferTime(Time time) throws IOException {
        fileLock.lock();
        try {
            if (time == null) {
                throw new IllegalArgumentException("Time cannot be null.");
            }
            if (time.isLessThan(Time.ZERO_TIME)) {
                throw new IllegalArgumentException("Pre-trigger time cannot be less than zero.");
            }
            // Dropping to zero discards buffered data, since writes are ignored while the window
            // is zero and stale events would otherwise be copied later.
            if (time.equals(Time.ZERO_TIME) && !window.equals(Time.ZERO_TIME)) {
                this.window = time;
                clearBuffer();
                activeFile = 0;
            }
            else if (!time.equals(Time.ZERO_TIME) && window.equals(Time.ZERO_TIME)) {
                activeFile = 0;
                this.window = time;
            }
            else {
                this.window = time;
            }
        }
        finally {
            fileLock.unlock();
        }
    }

    /**
     * Open this buffer.
     *
     * @throws IOException io error opening buffer
     */
    public void open() throws IOException {
        fileLock.lock();
        try {
            if (open) {
                throw new IllegalStateException("Already open");
            }
            // Fixed file names, so two buffers opened on the same directory share files.
            files[0] = new WriteableFileBuffer(new File(directory , "RB-channel1.rrec"));
            files[1] = new WriteableFileBuffer(new File(directory, "RB-channel2.rrec"));
            open = true;
        }
        finally {
            fileLock.unlock();
        }
    }

    @Override
    public void writeEvent(long timestamp, EventType type, ByteBuffer messageBuffer) throws IOException{
        fileLock.lock();
        try {
            // Zero window means no pre-recording; events are dropped without touching the files.
            if (window.equals(Time.ZERO_TIME)) {
                return;
            }
            active().write(timestamp, type, messageBuffer);
            // Metadata events never trigger rollover, so a file is switched only on data events.
            if (type != EventType.METADATA_EVENT) {
                // Rolls over once the active file spans strictly more than the window; the new
                // active file is emptied, the old one keeps the previous span.
                if (window.isLessThan(files[activeFile].duration())) {
                    rollover();
                }
            }
        }
        finally {
            fileLock.unlock();
        }
    }

    private void rollover() throws IOException {
        // The lock is reentrant, so taking it again inside writeEvent is allowed.
        fileLock.lock();
        try {
            activeFile = activeFile == 0 ? 1 : 0;
            files[activeFile].clear();
        }
        finally {
            fileLock.unlock();
        }
    }

    private WriteableFileBuffer active() {
        fileLock.lock();
        try {
            return files[activeFile];
        }
        finally {
            fileLock.unlock();
        }
    }

    private WriteableFileBuffer inactive() {
        fileLock.lock();
        try {
            return files[activeFile == 0 ? 1 : 0];
        }
        finally {
            fileLock.unlock();
        }
    }

    /**
     * Close this buffer. Closing a buffer is not necessary unless you want to preserve the file contents.
     *
     * @throws IOException io error closing buffer
     */
    public void close() throws IOException {
        fileLock.lock();
        try {
            if (open) {
                active().close();
                inactive().close();
                open = false;
            }
        }
        finally {
            fileLock.unlock();
        }
    }


    /**
     * Copy contents of this buffer ordered by time to given output stream. Make sure to call close before trying to treat the output stream as a recording.
     * Method will appear to succeed after copying zero bytes if buffer is zero length.
     *
     * @param recording - the output stream to copy to
     * @return actual length of pre-trigger buffer copied
     * @throws IOException io error
     */
    public Time copyBuffer(DataOutputStream recording) throws IOException {
        fileLock.lock();
        try {
            Long firstSampleTime =  null;
            long lastSampleTime = 0;
            // When the active file alone is shorter than the window, the older data in the
            // inactive file is needed first, keeping output in time order.
            if (active().duration().isLessThan(window)) {
                inactive().transferTo(recording);
                // Both start at the inactive oldest; lastSampleTime is replaced below by the active
                // newest when the active oldest is later, and firstSampleTime by the active oldest
                // when the active newest is earlier.
                firstSampleTime =  inactive().oldest();
                lastSampleTime = inactive().oldest();
            }
            active().transferTo(recording);
            if (firstSampleTime == null || active().newest() < firstSampleTime) {
                firstSampleTime = active().oldest();
            }
            if (active().oldest() > lastSampleTime) {
                lastSampleTime = active().newest();
            }
            // Timestamps are microseconds; e.g. first 1,000,000 and last 3,500,000 give 2.5 s.
            return new Time(lastSampleTime - firstSampleTime, TimeUnit.MICROSECONDS);
        }
        finally {
            fileLock.unlock();
        }
    }


    public Recording asRecording(DidLookup lookup) throws IOException {
        fileLock.lock();
        try {
            // Files must be closed so their contents are complete before being read back.
            if (open) {
                throw new IOException("Can't get as recording when pre recording is still open");
            }
            return new MultiBufferRecording("pre-trigger", EventFactory.SINGLETON, lookup, new ReadableFileBuffer(active().getFile(), active().getMetaData()),
                    new ReadableFileBuffer(inactive().getFile(), inactive().getMetaData()));
        }
        finally {
            fileLock.unlock();
        }
    }

    @Override
    public LiveRecordingImpl createRecording(LiveRecordingOwner owner, DidLookup lookup, String name, File recording, Long timestamp,
                                             WriteableFileBuffer metaEventsFile) throws
            IOException {
        fileLock.lock();
        try {
            LiveRecordingImpl newRecording = new LiveRecordingImpl(owner, lookup, name, recording);
            // Metadata goes first so readers see it before any data event.
            if (metaEventsFile != null && !metaEventsFile.isEmpty()) {
                newRecording.write(metaEventsFile);
            }
            // Inactive holds the older span, so it is written before active to keep time order.
            newRecording.write(inactive());
            newRecording.write(active());
            return newRecording;
        }
        finally {
            fileLock.unlock();
        }
    }
}

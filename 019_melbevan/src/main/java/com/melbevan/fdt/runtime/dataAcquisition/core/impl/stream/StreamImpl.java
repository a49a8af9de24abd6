package com.melbevan.fdt.runtime.dataAcquisition.core.impl.stream;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.BufferOverflowException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.Stream;

import java.io.IOException;
import java.util.concurrent.locks.Condition;

/**
 * Each instance of this class represents an open stream.
 * The DaqEvents are arranged in a circular buffer;  the StreamHandler passes
 * the buffer at constructor time so all stream share the same source buffer.
 * <p>
 * Streams are created by StreamHandler, which is notified when a stream is closed.
 */
public class StreamImpl extends AbstractStreamImpl implements Stream {


    private DaqEvent[] streamSampleBuffer;

    private StreamOwner owner;

    /**
     * Condition variable
     */
    private Condition notEmpty = lock.newCondition();

    // index where next sample will be written to
    private int head = 0;

    // index where next sample will be read from
    private int tail = 0;

    // number of available samples
    // min = 0, max = streamSampleBuffer.length
    private int available = 0;

    // when true next call to read() will throw an BufferOverflowException
    private boolean overflow = false;

    /**
     * Constructor - called by StreamHandler
     *
     * @param buffer valid (non null) buffer of DaqEvent samples; read only
     * @param owner  valid (non null) stream handler on top of the buffer
     * @param start  index of the buffer the owner writes its next event to
     */
    public StreamImpl(DaqEvent[] buffer, StreamOwner owner, int start) {

        if (owner == null) {
            throw new IllegalArgumentException("Owner cannot be null");
        }

        if (buffer == null || buffer.length < 1) {
            throw new IllegalArgumentException("Event buffer cannot be null or zero size");
        }

        this.streamSampleBuffer = buffer;
        this.owner = owner;
        this.head = start;
        this.tail = start;
    }

    /**
     * Signals the stream for a new event.
     * Wakes up any reader.
     */
    public void newEvent()   {

        try {
            lock.lock();

            // moves the buffer forward by one sample...if no tail buffer is full
            head++;
            head %= streamSampleBuffer.length;

            available++;

            // detect overflow
            if (available > streamSampleBuffer.length) {

                // Stays set until the next read() reports it, so losing samples is reported once
                // even if many were dropped.
                overflow = true;

                // ... in case of overflow tail is moved forward by one sample too
                tail++;
                tail %= streamSampleBuffer.length;

                // and keep available samples constrained to streamSampleBuffer.length
                available = streamSampleBuffer.length;
            }

            // signals for a new event
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads a samples from the stream
     * If not data available stream is blocked till one is available
     * <p>
     * inherited documentation
     */
    @Override
    public DaqEvent read() throws BufferOverflowException, IOException {

        try {
            lock.lock();

            if (closed)
                throw new IOException("Stream closed");

            // check buffer overflow
            if (overflow) {
                overflow = false;

                throw new BufferOverflowException();
            }

            // wait until data is available (in case of no data)
            // exit wait if stream is closed when another thread sleeps on this stream
            try {
                // Looped rather than a single await to survive spurious wakeups and to stop as
                // soon as close() sets closed.
                while (!closed && getAvailable() <= 0) {
                    notEmpty.await();
                }
            } catch (InterruptedException e) {

                // An interrupt is turned into a closed stream, so every later read() throws
                // IOException; the interrupt flag is not restored.
                closed = true;
            }

            // recheck stream status
            if (closed) {
                throw new IOException("Stream closed");
            }

            // read from shared buffer
            DaqEvent value = streamSampleBuffer[tail++];
            tail %= streamSampleBuffer.length;
            available--;

            return value;

        } finally {
            lock.unlock();
        }
    }

    /**
     * @return values available for read; zero if no values available, > 0 otherwise
     */
    public int getAvailable() {
        try {
            lock.lock();
            return available;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Clears the stream
     */
    public void clear() {
        try {
            lock.lock();
            // Discards unread samples by catching tail up to head rather than clearing the shared
            // buffer, which other streams still read.
            tail = head;
            available = 0;
            overflow = false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Closes the stream
     * closed stream cannot no longer be open
     */
    public void close() {

        try {
            lock.lock();

            closed = true;

            // unlock every reader blocked in read()
            notEmpty.signalAll();

        } finally {
            lock.unlock();
        }

        // callback stream handler outside the stream lock
        owner.closed(this);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("head=").append(head);
        sb.append(", tail=").append(tail);
        sb.append(", avail=").append(available);
        sb.append(", overflow=").append(overflow);

        return sb.toString();
    }

}

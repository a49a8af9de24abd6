/*
 * Provides bulk reads on top of a subclass's single-event read(). It holds the stream lock for the
 * whole batch, so one caller's events arrive contiguously and no other reader interleaves.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.stream;

import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.BufferOverflowException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.Stream;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Abstract class which implements common stream methods
 */
public abstract class AbstractStreamImpl implements Stream {

    /**
     * It is reentrant, so a subclass read() can lock it again while a bulk read holds it.
     * Subclasses also build their wait conditions on it.
     */
    protected ReentrantLock lock = new ReentrantLock(false);

    protected boolean closed = false;

    /**
     * Fills buffer[start] through buffer[start+length-1], one blocking read() at a time, and
     * returns length. An exception part way leaves the earlier slots filled.
     */
    public int read(DaqEvent[] buffer, int start, int length) throws BufferOverflowException, IOException {
        try {
            lock.lock();
            for (int i = start; i < (start + length); i++) {
                buffer[i] = read();
            }
            return length;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads until the buffer has no room left, blocking per event, and returns how many events
     * were put.
     */
    public int read(Buffer<DaqEvent> sampleBuffer) throws BufferOverflowException, IOException {
        try {
            lock.lock();
            int count = 0;
            while (sampleBuffer.hasRemaining()) {
                sampleBuffer.put(read());
                count++;
            }
            return count;
        } finally {
            lock.unlock();
        }
    }
}

package com.melbevan.fdt.runtime.dataAcquisition.core.impl.stream;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.DaqEventSink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles inbound samples, and arrange them in a circular buffer; On each event, calls all
 * active streams to signal them for a new event;
 */
public class StreamHandler implements DaqEventSink, StreamOwner {


    private static final Logger LOG = LoggerFactory.getLogger(StreamHandler.class);

    private final DaqEvent[] streamSampleBuffer;
    private int head = 0;
    private List<StreamImpl> streams;

    private final ReentrantLock streamLock = new ReentrantLock();

    /**
     * Constructor
     *
     * @param streamBufferSize default buffer size
     */
    public StreamHandler(int streamBufferSize) {

        if (streamBufferSize <= 0) {
            throw new IllegalArgumentException("streamBufferSize must be > 0");
        }

        // allocate sample buffer
        streamSampleBuffer = new DaqEvent[streamBufferSize];

        // list of streams
        streams = new ArrayList<>(2);

    }

    /**
     * Opens a new stream
     *
     * @return a new open stream
     */
    public AbstractStreamImpl createStream() {
        // The new stream starts empty with head and tail at this handler's head.
        streamLock.lock();
        try {
            StreamImpl streamImpl = new StreamImpl(streamSampleBuffer, this, head);
            streams.add(streamImpl);

            return streamImpl;
        } finally {
            streamLock.unlock();
        }
    }

    /**
     * Callback invoked by stream when is closed
     *
     * @param stream closed stream
     */
    @Override
    public void closed(AbstractStreamImpl stream) {
        streamLock.lock();
        try {
            // Removal is by equals(); a stream closed twice or never registered only logs a
            // warning.
            boolean removed = streams.remove(stream);
            if (!removed) {
                LOG.warn("Stream " + stream + " not removed");
            }
        } finally {
            streamLock.unlock();
        }
    }


    @Override
    public void onDaqEvent(DaqEvent event) throws IOException {

        streamLock.lock();

        try {

            // add a new sample to the buffer
            streamSampleBuffer[head++] = event;
            // Wraps the write index: with size 4, head goes 3 -> 4 -> 0, so the oldest slot is
            // overwritten next.
            head %= streamSampleBuffer.length;

            // signal each stream for the new event
            for (StreamImpl s : streams) {
                s.newEvent();
            }

        } finally {
            streamLock.unlock();
        }
    }

}

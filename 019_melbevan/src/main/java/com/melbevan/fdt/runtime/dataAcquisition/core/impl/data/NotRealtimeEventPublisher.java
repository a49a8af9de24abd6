/*
 * Publishes DaqEvents by adding them to an unbounded ConcurrentLinkedQueue, which the consumer
 * reaches through getQueue, so publish returns without waiting for dispatch.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This event publisher implementation buffers published events in a queue.
 * It is the responsibility of the consumer of this queue to dispatch
 * events to concrete daq event sinks.
 */
public class NotRealtimeEventPublisher implements DaqEventPublisher {

    private final Queue<DaqEvent> queue = new ConcurrentLinkedQueue<>();

    @Override
    public void publish(DaqEvent evt) throws IOException {

        // A null event is silently ignored.
        if (evt == null) {
            return;
        }
        try {
            // ConcurrentLinkedQueue.add always returns true, so the failure branch does not
            // trigger in practice.
            boolean queued = queue.add(evt);
            if (!queued) {
                throw new IOException("Unable to queue event " + evt);
            }
        } catch (IllegalStateException e) {
            throw new IOException("Unable to queue event " + evt);
        }
    }

    @Override
    public void publish(DaqEvent[] evts) throws IOException {

        // A null array is ignored. A null element inside the array makes add throw
        // NullPointerException, which propagates uncaught and leaves earlier elements queued.
        if (evts == null) {
            return;
        }
        try {
            // Events are added one by one, so a consumer may poll some before the rest arrive.
            for (DaqEvent event : evts) {
                boolean queued = queue.add(event);
                if (!queued) {
                    throw new IOException("Unable to queue event " + event);
                }
            }
        } catch (IllegalStateException e) {
            throw new IOException("Unable to queue event array with " + evts.length + " events.");
        }
    }

    /**
     * Returns the live queue itself; consumers poll it directly.
     */
    public Queue<DaqEvent> getQueue() {
        return queue;
    }
}

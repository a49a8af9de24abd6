package com.melbevan.fdt.runtime.dataAcquisition.core.data.stream;

import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;

import java.io.IOException;

/**
 * Source of DaqEvents. Reads may throw BufferOverflowException when the underlying buffer's
 * capacity was exceeded before the events were consumed.
 */
public interface Stream {
    
    /**
     * Reads a set of DaqEvents to the given array
     * 
     * @return The number of DaqEvents read into {@code events}.
     */
    public int read(DaqEvent[] events, int offset, int length) throws BufferOverflowException, IOException;
    
    /**
     * Reads maximum amount of events that fit in {@code events}.
     * 
     * @return The number of DaqEvents read into {@code events}.
     */
    public int read(Buffer<DaqEvent> events) throws BufferOverflowException, IOException;

    /**
     * Reads a single event from the stream.
     */
    public DaqEvent read() throws BufferOverflowException, IOException;
    
    /**
     * Clears the current buffer state, removing all existing events.
     */
    public void clear();

    /**
     * Number of events that can currently be read.
     */
    public int getAvailable();
}

/*
 * Declares a write of one event, given as a timestamp, an EventType and its serialized bytes in a
 * ByteBuffer.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface DaqEventWriter {

    void writeEvent(long timestamp, EventType type, ByteBuffer messageBuffer) throws IOException;
}

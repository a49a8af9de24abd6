package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Base of every event that can be written to a recording. The timestamp and type code are kept in
 * the record header by the file buffer, so write and read only carry the type-specific payload.
 * The timestamp is null until set, which lets non-realtime events take one later.
 */
public abstract class BaseDaqEvent implements DaqEvent {

    protected Long timestamp;

    /**
     * Leaves the timestamp unset.
     */
    protected BaseDaqEvent() {
    }

    protected BaseDaqEvent(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return the timestamp, or -1 while none is set
     */
    @Override
    public long getTimestamp() {
        // An explicitly set timestamp of -1 looks the same here as an unset one.
        return timestamp == null ? -1L : timestamp;
    }

    /**
     * Writes the type-specific payload.
     */
    public abstract void write(DataOutput output) throws IOException;

    /**
     * Reads the payload written by {@link #write(DataOutput)}; the lookup resolves DIDs and
     * signals of the recorded configuration.
     */
    public abstract void read(DataInput input, DidLookup lookup) throws IOException;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = getType() == null ? 0 : getType().hashCode();
        // With an unset timestamp this is 31 times the type hash.
        result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
        return result;
    }

    /**
     * Events are equal when of the same class and the same timestamp; subclasses add their
     * payload.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BaseDaqEvent other = (BaseDaqEvent) obj;
        // Two unset timestamps are equal, and an unset one never equals a set one. Subclasses add
        // their payload checks on top of this and should extend hashCode the same way.
        if (timestamp == null) {
            return other.timestamp == null;
        }
        return timestamp.equals(other.timestamp);
    }
}

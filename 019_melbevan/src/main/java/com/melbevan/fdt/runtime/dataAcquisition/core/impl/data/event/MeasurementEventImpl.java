/*
 * Holds a measurement event as four longs (timestamp, event type, sub-type and extra info) and
 * serialises them as a fixed 32-byte body.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MeasurementEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MeasurementEventImpl extends BaseDaqEvent implements MeasurementEvent {


    private long measurementEventType;
    private long subEventType;
    private long extraInfo;

    /**
     * Assigns the timestamp directly after the base class's no-argument constructor runs.
     */
    public MeasurementEventImpl(long uiTimestamp, long uiEventType, long uiSubEventType, long uiExtraInfo) {
        this.timestamp = uiTimestamp;
        this.measurementEventType = uiEventType;
        this.subEventType = uiSubEventType;
        this.extraInfo = uiExtraInfo;
    }

    /**
     * Used by EventFactory; the other three fields stay 0 until read fills them.
     */
    public MeasurementEventImpl(long uiTimestamp) {
        super(uiTimestamp);
    }

    public long getMeasurementEventType() {
        return measurementEventType;
    }

    public long getSubEventType() {
        return subEventType;
    }

    public long getExtraInfo() {
        return extraInfo;
    }

    /**
     * Writes the timestamp again inside the body, so the record holds it both in the factory
     * header and here. The timestamp must be non-null because writeLong unboxes it.
     */
    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(timestamp);
        output.writeLong(measurementEventType);
        output.writeLong(subEventType);
        output.writeLong(extraInfo);
    }

    /**
     * Replaces the timestamp passed to the constructor with the one stored in the body.
     */
    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException {
        timestamp = input.readLong();
        measurementEventType = input.readLong();
        subEventType = input.readLong();
        extraInfo = input.readLong();
    }

    @Override
    public EventType getType() {
        return EventType.MEASUREMENT_EVENT;
    }
}

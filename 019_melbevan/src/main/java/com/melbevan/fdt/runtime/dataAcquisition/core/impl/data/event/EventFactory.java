/*
 * Turns a serialised event record in a ByteBuffer back into a typed event object. parse reads an
 * 8-byte timestamp, a 1-byte type code and a 4-byte int that it skips. It then creates the
 * matching empty event through createEvent and lets that event read its own body from the rest of
 * the buffer. One shared instance is exposed, and the protected constructor still allows
 * subclasses.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MetaDataEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.util.ByteBufferDataInput;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.TriggerEventImpl;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EventFactory {

    public static final EventFactory SINGLETON = new EventFactory();

    protected EventFactory() {
    }

    public BaseDaqEvent parse(ByteBuffer buffer, DidLookup lookup) throws IOException {
        ByteBufferDataInput input = new ByteBufferDataInput(buffer);

        // Header order must match what the writer produced: long timestamp, then byte code, then
        // int. The byte is sign-extended, so codes above 127 arrive as negative numbers.
        long timestamp = input.readLong();
        int code = input.readByte();
        EventType eventType = EventType.byValue(code);

        // Guards createEvent, whose switch would throw NullPointerException on a null type.
        if (eventType == null) {
            throw new RuntimeException("Unrecognised code: " + code);
        }

        BaseDaqEvent result = createEvent(eventType, timestamp);

        // This int is read only to move past it; its value plays no part in parsing.
        input.readInt();

        result.read(input, lookup);
        return result;
    }

    /**
     * Each event starts with the header timestamp, and some types overwrite it when they read
     * their own body. A type with no case here falls through to the IllegalArgumentException.
     */
    public BaseDaqEvent createEvent(EventType type, long timestamp) {
        switch (type) {
            case COMMS_SAMPLE:
                return new VehicleCommsSampleImpl(timestamp);
            case ERROR:
                return new ErrorEventImpl(timestamp);
            case NEGATIVE_RESPONSE:
                return new NegativeResponseEventImpl(timestamp);
            case NO_RESPONSE:
                return new NoResponseEventImpl(timestamp);
            case TRIGGER_STATUS:
                return new TriggerEventImpl(timestamp);
            case RECORDING:
                return new RecordingEventImpl(timestamp);
            case TRIGGER_COLLECTION_CHANGE:
                return new TriggerCollectionEventImpl(timestamp);
            case J2534_ERROR:
                return new J2534ErrorEventImpl(timestamp);
            case MEASUREMENT_SAMPLE:
                return new MeasurementSampleImpl(timestamp);
            case RAPID_DATA_STOP:
                return new RapidDataStopEventImpl(timestamp);
            case MEASUREMENT_ERROR:
                return new MeasurementErrorEventImpl(timestamp);
            case MEASUREMENT_EVENT:
                return new MeasurementEventImpl(timestamp);
            case METADATA_EVENT:
                return new MetaDataEventImpl(timestamp);
            case MEASUREMENT_TRIGGER_DEFINITION_EVENT:
                return new MeasurementTriggerDefinitionEventImpl(timestamp);
            case MEASUREMENT_TRIGGER_SAMPLE:
                return new MeasurementTriggerSampleImpl(timestamp);
        }
        throw new IllegalArgumentException("Unrecognised event code");
    }

    public MetaDataEvent createMetaDataEvent(long timestamp, String namespace, byte[] content) {
        return new MetaDataEventImpl(timestamp, namespace, content);
    }

    /**
     * Allocates a fixed 8192-byte direct buffer, so a record must fit within that capacity.
     */
    public ByteBuffer createEventReadBuffer() {
        return ByteBuffer.allocateDirect(8 * 1024);
    }
}

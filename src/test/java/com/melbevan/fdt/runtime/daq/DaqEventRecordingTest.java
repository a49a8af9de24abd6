/*
 * Writes DAQ events into a recording file and reads them back, checking that each event's
 * timestamp and fields survive the trip. Each event is serialised into one reused 8 KiB ByteBuffer
 * through ByteBufferDataOutput, and WriteableFileBuffer stores it with its timestamp and type.
 * SingleBufferRecording then reads the file through ReadableFileBuffer, and EventFactory.SINGLETON
 * rebuilds the events, which get(i) returns in the order they were written. The writer is always
 * closed before a reader opens the same file. One test only checks that an oversized payload is
 * refused before it reaches a file.
 */
package com.melbevan.fdt.runtime.daq;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MetaDataEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.RecordingEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.BaseDaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.ErrorEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.EventFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.J2534ErrorEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MetaDataEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.RecordingEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.TriggerCollectionEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.TriggerCollectionEventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.ReadableFileBuffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.SingleBufferRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.WriteableFileBuffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.util.ByteBufferDataOutput;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.TriggerEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.TriggerImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.TriggerState;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Events are written to a recording as the session writes them (payload through
 * ByteBufferDataOutput into the 8 KiB message buffer, header by WriteableFileBuffer) and read back
 * through SingleBufferRecording and EventFactory.
 */
class DaqEventRecordingTest {

    /**
     * Serialises one event exactly as a session does, so every test writes the same record layout.
     * The same message buffer can be passed for each event because the buffer is reset on every
     * call.
     */
    private static void write(WriteableFileBuffer file, ByteBuffer messageBuffer, BaseDaqEvent event) throws IOException {
        // Resets position to 0 and limit to capacity, so the previous event's bytes cannot leak
        // into this record and the full 8192 bytes are free again.
        messageBuffer.clear();
        event.write(new ByteBufferDataOutput(messageBuffer));
        // Sets the limit to the payload length and the position to 0, so file.write sees only the
        // bytes just written. Without the flip, the buffer would expose the unused space after the
        // payload instead of the payload.
        messageBuffer.flip();
        // The timestamp and type go to the file separately from the payload, so the reader needs
        // the type to pick the event class before it can decode the bytes.
        file.write(event.getTimestamp(), event.getType(), messageBuffer);
    }

    @Test
    void eventsComeBackFromTheRecordingWithTheirTimestampsAndPayloads(@TempDir Path dir) throws Exception {
        // @TempDir gives each test a fresh directory that JUnit deletes afterwards, so recordings
        // never collide between tests.
        File f = dir.resolve("events.rrec").toFile();
        ByteBuffer messageBuffer = ByteBuffer.allocate(8192);
        // createFrom takes no timestamp, so one is injected afterwards. The reread error is
        // compared whole with assertEquals, so the timestamp must be set before it is written.
        ErrorEventImpl error = ErrorEventImpl.createFrom(new IllegalStateException("no response from 7E0"));
        error.injectTimestamp(1000L);
        RecordingEventImpl start = new RecordingEventImpl(1001L, "run 1", true);
        TriggerEventImpl trigger = new TriggerEventImpl(1002L, 3, TriggerState.values()[1], TriggerState.values()[0]);
        // The (byte) 0xFF entry is a negative byte, which checks that the content is copied as raw
        // bytes and not changed by any sign handling.
        MetaDataEventImpl meta = new MetaDataEventImpl(1003L, "daq/test", new byte[] {1, 2, (byte) 0xFF});
        WriteableFileBuffer file = new WriteableFileBuffer(f);
        // The array order fixes the indices that get(0) to get(3) are expected to return below.
        for (BaseDaqEvent event : new BaseDaqEvent[] {error, start, trigger, meta}) {
            write(file, messageBuffer, event);
        }
        // Closed before the reader is created, so the reader opens a file that the writer has
        // finished.
        file.close();

        SingleBufferRecording recording = new SingleBufferRecording("events", EventFactory.SINGLETON, new ReadableFileBuffer(f), null);
        // One recording entry per write call: four writes give a size of 4.
        assertEquals(4, recording.size());
        // Relies on ErrorEventImpl's equals, so every field it compares must survive
        // serialisation.
        assertEquals(error, recording.get(0));
        DaqEvent back = recording.get(1);
        assertEquals(1001L, back.getTimestamp());
        assertEquals("run 1", ((RecordingEvent) back).getName());
        assertTrue(((RecordingEvent) back).isStarted());
        TriggerEventImpl triggerBack = (TriggerEventImpl) recording.get(2);
        assertEquals(3, triggerBack.getTriggerId());
        assertEquals(TriggerState.values()[1], triggerBack.getNewState());
        assertEquals(TriggerState.values()[0], triggerBack.getOldState());
        MetaDataEvent metaBack = (MetaDataEvent) recording.get(3);
        assertEquals(1003L, metaBack.getTimestamp());
        assertEquals("daq/test", metaBack.getNamespace());
        assertArrayEquals(new byte[] {1, 2, (byte) 0xFF}, metaBack.getContent());
        // Releases the ReadableFileBuffer's hold on the file before @TempDir cleanup deletes it.
        recording.close();
    }

    /** An event bigger than the session's 8 KiB message buffer fails with an IOException. */
    @Test
    void anEventLargerThanTheMessageBufferIsRefused() {
        // The content alone is 8192 bytes, the whole buffer capacity, so the namespace and the
        // other fields cannot fit in it.
        MetaDataEventImpl big = new MetaDataEventImpl(1L, "daq/test", new byte[8192]);
        // The overflow must come out as an IOException from ByteBufferDataOutput, not as an
        // unchecked buffer exception, because write callers handle IOException.
        assertThrows(IOException.class, () -> big.write(new ByteBufferDataOutput(ByteBuffer.allocate(8192))));
    }

    /** A J2534 error comes back from the recording with its error code. */
    @Test
    void aJ2534ErrorComesBackWithItsErrorCode(@TempDir Path dir) throws Exception {
        File f = dir.resolve("j2534.rrec").toFile();
        J2534ErrorEventImpl error = J2534ErrorEventImpl.createFrom(new J2534Exception(ErrorCode.ERR_TIMEOUT, "no answer"));
        error.injectTimestamp(2000L);
        WriteableFileBuffer file = new WriteableFileBuffer(f);
        write(file, ByteBuffer.allocate(8192), error);
        file.close();

        SingleBufferRecording recording = new SingleBufferRecording("j2534", EventFactory.SINGLETON, new ReadableFileBuffer(f), null);
        assertEquals(error, recording.get(0));
        recording.close();
    }

    /** A trigger collection change comes back with its kind, enabled and disabled included. */
    @Test
    void aTriggerCollectionChangeComesBackWithItsKind(@TempDir Path dir) throws Exception {
        File f = dir.resolve("triggers.rrec").toFile();
        // The condition always returns IGNORED and only trigger id 5 is checked later, so the
        // condition's behaviour plays no part in the recorded event.
        TriggerImpl trigger = new TriggerImpl(5, e -> Condition.Result.IGNORED, false);
        TriggerCollectionEventImpl enabled = new TriggerCollectionEventImpl(trigger, TriggerCollectionEventType.ENABLED);
        enabled.injectTimestamp(3000L);
        TriggerCollectionEventImpl disabled = new TriggerCollectionEventImpl(trigger, TriggerCollectionEventType.DISABLED);
        disabled.injectTimestamp(3001L);
        ByteBuffer messageBuffer = ByteBuffer.allocate(8192);
        WriteableFileBuffer file = new WriteableFileBuffer(f);
        // The two events go in order: ENABLED at index 0 and DISABLED at index 1.
        write(file, messageBuffer, enabled);
        write(file, messageBuffer, disabled);
        file.close();

        SingleBufferRecording recording = new SingleBufferRecording("triggers", EventFactory.SINGLETON, new ReadableFileBuffer(f), null);
        TriggerCollectionEventImpl back = (TriggerCollectionEventImpl) recording.get(0);
        assertEquals(5, back.getTriggerId());
        assertEquals(TriggerCollectionEventType.ENABLED, back.getEventType());
        assertEquals(TriggerCollectionEventType.DISABLED, ((TriggerCollectionEventImpl) recording.get(1)).getEventType());
        recording.close();
    }
}

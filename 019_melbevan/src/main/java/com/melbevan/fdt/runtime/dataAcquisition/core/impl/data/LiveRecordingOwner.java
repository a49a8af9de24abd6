/*
 * Creates live recordings through a LiveRecordingFactory as files in one directory, copies each
 * incoming event to every live one, and keeps finished recordings in a closed list. record
 * registers a recording by name and publishes a start event. stop, reached from
 * LiveRecordingImpl.stop, publishes a stop event, unregisters the recording, finalises it through
 * stopImpl and stores the resulting Recording. A separate MetaDataEvent.rrec file collects
 * serialized metadata events and is handed to the factory for each new recording. Three locks
 * guard the live map, the closed list and the metadata file; methods taking both list locks
 * acquire closedRecordingsLock before liveRecordingsLock.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MetaDataEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.LiveRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;
import com.melbevan.fdt.runtime.dataAcquisition.core.exception.NoSuchRecordingException;
import com.melbevan.fdt.runtime.dataAcquisition.core.exception.RecordingStoppedException;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.EventFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MetaDataEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.RecordingEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.ReadableFileBuffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.SingleBufferRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.WriteableFileBuffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.util.ByteBufferDataOutput;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * handles the lifecycle for live recordings
 */
public class LiveRecordingOwner implements DaqEventWriter, MetaDataEventWriter {

    private final static Logger LOG = LoggerFactory.getLogger(LiveRecordingOwner.class);
    /**
     * Live recordings keyed by name; an entry exists from record until stop removes it.
     */
    private Map<String, LiveRecordingImpl> liveRecordings;
    /**
     * Holds every recording created by record; stop does not remove entries, only closeRecordings
     * does.
     */
    private final List<LiveRecordingImpl> openRecordings;
    /**
     * Recordings produced by stopImpl, removed by delete or pruned once they report isDeleted.
     * getAllRecordings also appends persisted recordings to this same list.
     */
    private final List<Recording> closedRecordings;
    private final ReentrantLock liveRecordingsLock = new ReentrantLock(false);
    private final ReentrantLock closedRecordingsLock = new ReentrantLock(false);
    private final DaqEventPublisher publisher;
    private final LiveRecordingFactory liveRecFactory;
    private final File directory;
    /**
     * Incremented on every record call, even when a name is given, so a generated name counts all
     * calls. For example, a third call with a null name yields "3".
     */
    private int recordingCounter = 0;
    private final EventFactory factory;
    private String recordingExtension;
    /**
     * Stays null until the first addMetaDataEvent creates the file.
     */
    private WriteableFileBuffer metaDataEventRecording;
    private final ReentrantLock metaDataEventFileLock = new ReentrantLock(false);

    public LiveRecordingOwner(File recordingDirectory, LiveRecordingFactory liveRecFactory, DaqEventPublisher publisher, EventFactory ef) {
        // A null path or a path that is not an existing directory is rejected before any field is
        // set.
        if (recordingDirectory == null || !recordingDirectory.isDirectory()) {
            throw new IllegalArgumentException("Must specify a recording directory");
        }
        this.directory = recordingDirectory;
        this.publisher = publisher;
        this.liveRecFactory = liveRecFactory;
        this.factory = ef;
        this.liveRecordings = new HashMap<>();
        this.openRecordings = new ArrayList<>(2);
        this.closedRecordings = new ArrayList<>(2);
        this.recordingExtension = ".rrec";
    }

    public void setRecordingExtension(String extension) {
        // A null argument restores ".rrec"; the value affects later record calls and the
        // getAllRecordings file filter.
        recordingExtension = (extension != null) ? extension : ".rrec";
    }

    public Map<String, LiveRecording> getLiveRecordings() {
        liveRecordingsLock.lock();
        try {
            // Copies the map under the lock, so later record or stop calls do not change the
            // returned map; the recordings in it are the live objects themselves.
            return Collections.unmodifiableMap(new HashMap<>(liveRecordings));
        } finally {
            liveRecordingsLock.unlock();
        }
    }

    public List<Recording> getClosedRecordings() {

        closedRecordingsLock.lock();
        try {
            // Prunes recordings deleted elsewhere, then returns the internal list object itself,
            // which stop, delete and getAllRecordings keep modifying.
            Iterator<Recording> iterator = closedRecordings.iterator();
            while (iterator.hasNext()) {
                Recording recording = iterator.next();
                if (recording.isDeleted()) {
                    iterator.remove();
                }
            }

            return closedRecordings;
        } finally {
            closedRecordingsLock.unlock();
        }
    }

    /**
     * Initialize a live recording with a name.
     *
     * @param name      The name of the recording
     * @param timestamp the timestamp of when the recording is first initialized.
     * @return the new live recording
     * @throws IOException If an IO error occurs
     */
    public LiveRecording record(DidLookup lookup, String name, Long timestamp) throws IOException {

        LiveRecordingImpl newRecording;
        liveRecordingsLock.lock();
        try {
            recordingCounter++;
            if (name == null) {
                name = Integer.toString(recordingCounter);
            }

            // Only live names are checked, so the name of a stopped recording can be given again.
            if (liveRecordings.containsKey(name)) {
                throw new IllegalArgumentException(name + " - a recording already exists with that name");
            }

            // With name "run1" and the default extension, the file is run1.rrec inside the
            // recording directory.
            String fileName = name + recordingExtension;
            File file = new File(directory, fileName);
            // Holding the metadata lock stops addMetaDataEvent and clearMetaDataEvents from
            // changing the buffer while the factory reads it.
            metaDataEventFileLock.lock();
            try {
                newRecording = liveRecFactory.createRecording(this, lookup, name, file, timestamp, metaDataEventRecording);
            } finally {
                metaDataEventFileLock.unlock();
            }
            liveRecordings.put(name, newRecording);
            openRecordings.add(newRecording);
        } finally {
            liveRecordingsLock.unlock();
        }

        // Published after the lock is released; if publishing throws, the recording is already
        // registered and live.
        publisher.publish(new RecordingEventImpl(timestamp, name, true));

        return newRecording;
    }

    /**
     * This method is called by the constructed LiveRecordingImpl whenever stop() is called.  This allows the Recording
     * owner to execute the proper steps required for closing a recording.
     *
     * @param liveRecording The live recording to be stopped.
     * @return The Recording associated with the LiveRecordingImpl.
     * @throws IOException              If an I/O transport error occurs
     * @throws RecordingStoppedException If the recording has already been stopped
     */
    public Recording stop(LiveRecordingImpl liveRecording) throws IOException, RecordingStoppedException {
        Recording recording;

        // The closed-list lock is held across the whole stop, so closeRecordings can re-enter here
        // while holding both locks in the same order.
        closedRecordingsLock.lock();
        try {
            liveRecordingsLock.lock();
            try {
                // A recording that was already stopped is no longer in the map, so a second stop
                // fails here before stopImpl runs again.
                if (!liveRecordings.containsKey(liveRecording.getName())) {
                    throw new RecordingStoppedException(String.format("Recording name='{%s}' not live", liveRecording.getName()));
                }

                try {
                    // A failed publish is only logged, so the recording still stops.
                    publisher.publish(new RecordingEventImpl(liveRecording.getName(), false));
                } catch (IOException e) {
                    LOG.error("IOException: ", e);
                }
                // remove from list
                LiveRecordingImpl removed = liveRecordings.remove(liveRecording.getName());
                if (removed == null) {
                    LOG.warn("Recording " + liveRecording + " not removed");
                }
            } finally {
                liveRecordingsLock.unlock();
            }

            // call the recording implementation's stop method
            recording = liveRecording.stopImpl();

            // close the live recording (really close the file buffer associated with this object)
            liveRecording.close();

            // Added only after stopImpl succeeds; if stopImpl throws, the recording has left the
            // live map but never reaches the closed list.
            closedRecordings.add(recording);
        } finally {
            closedRecordingsLock.unlock();
        }

        return recording;
    }

    public void delete(Recording r) throws NoSuchRecordingException {

        closedRecordingsLock.lock();
        try {
            // Membership uses the list's equals-based contains, so deleting the same recording
            // twice throws NoSuchRecordingException the second time.
            if (!closedRecordings.contains(r)) {
                throw new NoSuchRecordingException(String.format("Recording {%s} already deleted", r.getName()));
            }
            closedRecordings.remove(r);
        } finally {
            closedRecordingsLock.unlock();
        }
    }

    /**
     * Writes an event to every live recording.
     *
     * @throws java.io.IOException If an IO error occurs
     */
    @Override
    public void writeEvent(long timestamp, EventType type, ByteBuffer messageBuffer) throws IOException {

        liveRecordingsLock.lock();
        try {//distribute the event to active recordings.
            // Each recording consumes the buffer from its current position. Marking first and
            // resetting after every write gives each recording the same bytes and leaves the
            // caller's position unchanged. An IOException from one recording ends the loop, so the
            // rest miss the event.
            messageBuffer.mark();

            for (LiveRecordingImpl rec : liveRecordings.values()) {
                rec.write(timestamp, type, messageBuffer);
                messageBuffer.reset();
            }
        } finally {
            liveRecordingsLock.unlock();
        }

    }

    public void closeRecordings() {

        closedRecordingsLock.lock();
        liveRecordingsLock.lock();
        try {
            // Recordings already stopped are simply dropped from the list. One whose stop throws
            // is logged and stays in the list, because iter.remove is skipped.
            Iterator<LiveRecordingImpl> iter = openRecordings.iterator();
            while (iter.hasNext()) {
                LiveRecordingImpl rec = iter.next();
                try {
                    if (rec.isLive()) {
                        // Same thread already holds both locks in stop's order; stop
                        // re-enters them.
                        stop(rec);
                    }
                    iter.remove();
                } catch (IOException e) {
                    LOG.error("IOException: ", e);
                } catch (RecordingStoppedException e) {
                    LOG.error("RecordingStoppedException: ", e);
                }
            }
        } finally {
            liveRecordingsLock.unlock();
            closedRecordingsLock.unlock();
        }
    }

    /**
     * @param lookup non null did lookup
     * @return a collection of all recordings including persisted recordings from previous sessions
     * @throws IOException If an IO error occurs
     */
    public List<Recording> getAllRecordings(final DidLookup lookup) throws IOException {

        closedRecordingsLock.lock();
        liveRecordingsLock.lock();
        try {
            // Collects names of live and closed recordings so their files are not listed a second
            // time as persisted recordings.
            final Set<String> recordingNames = new HashSet<>(liveRecordings.keySet());
            for (Recording recording : getClosedRecordings()) {
                recordingNames.add(recording.getName());
            }
            File[] recordingFiles = directory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Files starting with RB-channel, the meta-data file and files without the
                    // recording extension are never listed as recordings.
                    if (!name.startsWith("RB-channel") && !name.equals("MetaDataEvent.rrec")) {
                        if (name.endsWith(recordingExtension)) {
                            // For "run1.rrec" the short name is "run1", matching how record names
                            // live and closed recordings. Persisted entries added earlier carry
                            // the full file name, which is why both forms are checked.
                            int end = name.lastIndexOf('.');
                            String shortName = name.substring(0, end);
                            return !recordingNames.contains(shortName) && !recordingNames.contains(name);
                        }
                    }
                    return false;
                }
            });
            // This is the internal closed list, so the persisted recordings appended below stay in
            // it for later calls.
            List<Recording> result = getClosedRecordings();
            for (File rec : recordingFiles) {
                ReadableFileBuffer buffer = new ReadableFileBuffer(rec);
                // Persisted recordings are named by their full file name, including the extension,
                // and use EventFactory.SINGLETON rather than this owner's factory.
                result.add(new SingleBufferRecording(rec.getName(), EventFactory.SINGLETON, buffer, lookup));
            }
            return result;

        } finally {
            liveRecordingsLock.unlock();
            closedRecordingsLock.unlock();
        }
    }

    public EventFactory getEventFactory() {
        return factory;
    }

    @Override
    public void addMetaDataEvent(MetaDataEvent metaDataEvent) throws IOException {

        metaDataEventFileLock.lock();
        try {
            if (metaDataEventRecording == null) {
                // This fixed file name is the one the getAllRecordings filter excludes from the
                // recording list.
                metaDataEventRecording = new WriteableFileBuffer(new File(directory, "MetaDataEvent.rrec"));
            }

            ByteBuffer messageBuffer = factory.createEventReadBuffer();
            // The cast accepts only MetaDataEventImpl; any other MetaDataEvent implementation
            // fails with ClassCastException.
            MetaDataEventImpl eventImpl = (MetaDataEventImpl) metaDataEvent;
            long timestamp = metaDataEvent.getTimestamp();
            EventType type = metaDataEvent.getType();
            // Clear, serialize, then flip, so position is 0 and limit is the number of bytes
            // written when the buffer reaches write.
            messageBuffer.clear();
            ByteBufferDataOutput output = new ByteBufferDataOutput(messageBuffer);
            eventImpl.write(output);
            messageBuffer.flip();
            metaDataEventRecording.write(timestamp, type, messageBuffer);
        } finally {
            metaDataEventFileLock.unlock();
        }
    }

    @Override
    public void clearMetaDataEvents() throws IOException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("Clear the meta data events.");
        }

        metaDataEventFileLock.lock();
        try {
            // Does nothing if no metadata event was ever added.
            if (metaDataEventRecording != null) {
                metaDataEventRecording.clear();
            }
        } finally {
            metaDataEventFileLock.unlock();
        }

    }

    public void closeAllAssociatedFiles() throws IOException {

        closedRecordingsLock.lock();
        try {
            // Closes only recordings in the closed list; a failure is logged and the loop
            // continues. Live recordings are not closed here.
            for (Recording recording : closedRecordings) {
                try {
                    recording.close();
                } catch (IOException e) {
                    LOG.error("Exception caught when closing recording buffer file", e);
                }
            }
        } finally {
            closedRecordingsLock.unlock();
        }

        metaDataEventFileLock.lock();
        try {
            if (metaDataEventRecording != null) {
                // Unlike the per-recording closes, an IOException here propagates to the caller.
                metaDataEventRecording.close();
            }
        } finally {
            metaDataEventFileLock.unlock();
        }
    }
}

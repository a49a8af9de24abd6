package com.melbevan.fdt.runtime.dataAcquisition.core.data.recording;

import com.melbevan.fdt.runtime.dataAcquisition.core.config.RecordedConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.Stream;
import com.melbevan.fdt.runtime.dataAcquisition.core.exception.NoSuchRecordingException;

import java.io.IOException;

/**
 * Interface used for viewing a stopped recording
 */
public interface Recording {
    /**
     * @return the name of this recording. This can be used to retrieve recordings
     */
    String getName();

    /**
     * Gets and returns the {@link DaqEvent} within the recording at the index
     * starting from the first record in the recording, not the last one
     * @param index 0-indexed datum to get. Note that the index must be within size()
     * @return the DaqEvent at the given index
     * @throws IndexOutOfBoundsException if the index is out of bounds
     * @throws IOException if the recording could not be read
     */
    DaqEvent get(int index) throws IndexOutOfBoundsException, IOException;

    /**
     * Creates a Stream with an initial datum set to datumIndex
     * @param datumIndex the index of the datum to start with
     * @return a Stream object ready for use
     * @throws IndexOutOfBoundsException if the datum index is out of bounds
     */
    Stream createStreamView(int datumIndex) throws IndexOutOfBoundsException;

    /**
     * Creates a Stream with the initial datum set to the first datum recorded
     * @return the Stream object ready for use
     */
    Stream createStreamView();

    /**
     * @return the number of datum recorded
     */
    int size();

    /**
     * Gets the initial (start-) datum index for the stream
     * @return the initial datum index for the stream
     * @throws IndexOutOfBoundsException if the value is out of bounds
     * @throws IOException if the value could not be read
     */
    int getDatumIndex() throws IndexOutOfBoundsException, IOException;

    /**
     * Deletes this recording.
     * @throws IOException if a problem occurs deleting the recording
     * @throws NoSuchRecordingException if the recording does not exist
     */
    void delete() throws IOException, NoSuchRecordingException;

    /**
     * @return whether or not this recording has been deleted
     */
    boolean isDeleted();

    /**
     * Closes this recording.
     * @throws IOException if a problem occurs closing the recording
     */
    void close() throws IOException;

    /**
     * @return whether or not this recording has been closed
     */
    boolean isClosed();

    /**
     * The configuration that was active when this recording was made.
     */
    RecordedConfiguration getConfiguration();
}

package com.melbevan.fdt.runtime.dataAcquisition.core.data.recording;

import com.melbevan.fdt.runtime.dataAcquisition.core.exception.NoSuchRecordingException;
import com.melbevan.fdt.runtime.dataAcquisition.core.exception.RecordingStoppedException;

import java.io.IOException;

/**
 * Represents an in-progress recording. Stopping it yields a {@link Recording}.
 */
public interface LiveRecording {

    /**
     * @return unique name of this recording
     */
    String getName();

    /**
     * Stops the recording and returns it for retrieval and viewing
     * @return a Recording object representing stopped recording
     * @throws IOException if there is an I/O error with opening a Recording
     * @throws RecordingStoppedException if the recording has already been stopped.
     */
    Recording stop() throws IOException, RecordingStoppedException;

    /**
     * Returns whether or not this recording is still live
     * @return true if this recording has neither been stopped nor cancelled
     */
    boolean isLive();

    /**
     * Discards the recording
     * @throws IOException if there is an I/O error while discarding the recording
     * @throws RecordingStoppedException if the recording has already been stopped
     * @throws NoSuchRecordingException if the recording does not exist
     */
    void cancel() throws IOException, RecordingStoppedException, NoSuchRecordingException;

}

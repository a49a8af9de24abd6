/*
 * Declares creation of a LiveRecordingImpl from its owner, a DidLookup, a name, a target file and
 * a start timestamp. It also receives the owner's metadata-event buffer, which
 * LiveRecordingOwner.record passes as null until the first metadata event is added.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.WriteableFileBuffer;

import java.io.File;
import java.io.IOException;

/**
 * A factory interface for recordings
 */
public interface LiveRecordingFactory {

    LiveRecordingImpl createRecording(
            LiveRecordingOwner owner,
            DidLookup lookup,
            String name,
            File recFile,
            Long timestamp,
            WriteableFileBuffer mostRecentMetaDataEventRecording) throws IOException;
}

package com.melbevan.fdt.runtime.dataAcquisition.core;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;

import java.util.List;

/**
 * Returned by Session.stopSession as the outcome of one session.
 */
public interface SessionRecordingResult {
    
    /**
     * Returns the part of the pre-trigger buffer that happened after the trigger. 
     * @return Subset of the Recording data representing time after trigger.
     */
    Recording getPreTriggerData();
    /**
     * Returns all Recordings made in the session
     * @return All Recordings in Session
     */
    List<Recording> getRecordings();
    /**
     * Looks a recording up by the name it was recorded under.
     */
    Recording getRecordingByName(String name);
}

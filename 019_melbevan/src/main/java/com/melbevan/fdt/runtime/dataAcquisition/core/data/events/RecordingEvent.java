package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

/**
 * {@link DaqEvent} for indicating the starting and ending of a recording
 */
public interface RecordingEvent extends DaqEvent {

    /**
     * @return the name of the recording that this event is referring to.
     */
    String getName();

    /**
     * @return true if this event is for the start of the recording, false otherwise.
     */
    boolean isStarted();

    /**
     * @return true if this event is for the end of a recording, false otherwise.
     */
    boolean isStopped();

}

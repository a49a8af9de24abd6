/*
 * Defines the lifecycle of an acquisition session handed out by Core.allocate. Its operations
 * cover starting the session, making named live recordings with an optional start time, and
 * running pre-trigger buffers and triggers. Other operations control measurement capture, write
 * metadata events, and stop or deallocate the session. Stopping returns a SessionRecordingResult
 * that gives the pre-trigger data and the session's recordings by name.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.ActiveConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.LiveRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.Stream;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.RangeCondition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface Session {
    ActiveConfiguration getConfiguration();
    Stream createStream();
    void startSession() throws IOException, ServiceResolutionException, DiagnosticServerException, VciDeviceException;
    
    boolean isLive();
    boolean isStopping();
    
    /**
     * The memory size is a boxed Long, so callers can pass null; what an implementation does with
     * null is up to it.
     */
    LiveRecording record(String name, Long memorySize) throws IOException, IllegalArgumentException;
    /**
     * Starts a recording from the given start time.
     */
    LiveRecording record(String name, Long memorySize, Time startTime) throws IOException, IllegalArgumentException;
    /**
     * Keyed by String, the same key type that getLiveRecording takes.
     */
    Map<String, LiveRecording> getLiveRecordings();
    LiveRecording getLiveRecording(String name);
    List<Recording> getRecordings() throws IOException;
    List<Recording> getRecordingsFromCurrentSession() throws IOException;
    /**
     * Core.close does not stop the session or its recordings, so this has to be called before
     * closing the Core if recording must end cleanly.
     */
    SessionRecordingResult stopSession() throws IOException;
    void deallocate();
    
    /**
     * Resets the pretrigger buffer.
     */
    void resetPretriggerBuffer(Time startTime) throws IOException;
    void setTriggerEnabled(boolean enabled);
    boolean isTriggerEnabled();
    
    /**
     * Resets each trigger to its initial state (as loaded from cinf)
     * (See {@link Condition#reset()}
     */
    void resetTriggersToInitialArmedState();
    
    /**
     * Resets the pretrigger buffer.
     */
    void clearPretriggerBuffer() throws IOException;
    
    /**
     * @param trigger
     */
    @Deprecated
    void removeLiveTrigger(Trigger trigger) throws IOException;
    
    /**
     * Creates a trigger that is not added to the configuration!
     * @param triggerCondition
     * @param enable
     */
    @Deprecated
    Trigger createTrigger(Condition triggerCondition, boolean enable);
    
    /**
     * The value is in milliseconds; ActiveConfiguration declares a default of 500 for its related
     * message.halt.interval setting.
     */
    int getMessageHaltIntervalMillisec();
    void setMessageHaltIntervalMillisec(int aMs);
    
    void manualMeasurementCapture() throws IOException;
    /**
     * Takes the same RangeCondition type that ActiveConfiguration stores through
     * setVCMMTriggerCondition.
     */
    void setMeasurementTrigger( RangeCondition triggerCondition ) throws IOException;
    boolean getAutoRecordOnTriger();
    void setAutoRecordOnTrigger(boolean autoRecordOnTrigger);
    /**
     * This recording name is separate from the names passed to record.
     */
    void setVCMMRecordingName(String recordingName);
    String getVCMMRecordingName();
    
    // MetaDataEvent's (EV)
    void writeMetaDataEvent(long timestamp, String eventName, byte[] data) throws IOException;
    void clearMetaDataEvents() throws IOException;
    
    void uploadVcmmCapture(String tempPath) throws IOException;
}

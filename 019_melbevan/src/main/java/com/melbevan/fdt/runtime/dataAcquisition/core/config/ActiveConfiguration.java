package com.melbevan.fdt.runtime.dataAcquisition.core.config;

import com.melbevan.etis.runtime.mdx.TransmissionModeSupported;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.RangeCondition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.measure.Quantity;

/**
 * Interface to a configuration of a Data Acquisition Session.  This interface represents
 * what can be changed while the Session is live.  It is not permissible to add or remove
 * signals.  Signals can be added prior to starting the session
 * as well as converters, so this is not an issue for the client.
 */
public interface ActiveConfiguration extends SignalContainer {
    /** The time (in milliseconds) between halts triggered by bus inactivity in the stream. */
    public static final String MESSAGE_HALT_INTERVAL = "message.halt.interval";
     
    /**
     * Default halt interval in milliseconds, used with the MESSAGE_HALT_INTERVAL key.
     */
    public static final long DEFAULT_MESSAGE_HALT_INTERVAL = 500;
    
    /**
     * Directory where recordings are written.
     */
    public File getRecordingDirectory();
    
    /**
     * @return FIFO buffer size (in measurements)
     */
    public int getStreamBufferSize();
    
    /**
     * Sets the desired stream buffer size (in measurements).
     * 
     * @param streamSize
     */
    public void setStreamBufferSize(int streamSize);

    /**
     * @param condition
     * @param enabled
     * @return the created trigger
     */
    public Trigger createTrigger(Condition condition, boolean enabled);
    
    /**
     * Removes a trigger created by createTrigger.
     */
    public void removeTrigger( Trigger trigger );
    
    /** 
     * @return Pretrigger buffer length
     */
    public Time getBufferTime();
    /**
     * Sets the pretrigger buffer time.
     * @param duration
     */
    public void setBufferTime(Time duration);


    /**
     * The capture period for triggered measurements, as an untyped Quantity.
     */
    public void setMeasurementCaptureTime(Quantity period);
    public Quantity getMeasurementCaptureTime();

    /**
     * Transmission modes are looked up per ECU id; Configuration sets the one in use.
     */
    public List<TransmissionModeSupported> getTransmissionModesSupported(final long ecuId);

    /**
     * Returns the mode chosen through Configuration.setSelectedTransmissionMode for this ECU.
     */
    public TransmissionModeSupported getSelectedTransmissionMode(final long ecuId);
    
    /**
     * Writes this configuration into the given output stream.
     * @param out
     * @throws IOException
     */
    void write(OutputStream out) throws IOException;
    /**
     * The maximum DID is stored per ECU; the Long key means callers with a primitive long are
     * boxed.
     */
    void setMaxDid(Long ecuId, int maxDid);
    int getMaxDid(Long ecuId);
    
    // VCMM Settings
    void setVCMMTriggerCondition(RangeCondition triggerCondition);
    /**
     * True when no VCMM trigger condition is set, so capture is not driven by a trigger.
     */
    boolean noVcmmTriggerUsed();
    RangeCondition getVCMMTriggerCondition();
    /**
     * @deprecated Use getVCMMSettings().setVcmmBlockSize() instead.
     *             No method should be declared twice
     */
    @Deprecated
    void   setVcmmBlockSize(long vcmmBlockSize);
    /**
     * @deprecated Use getVCMMSettings().getVcmmBlockSize() instead.
     */
    @Deprecated
    long getVcmmBlockSize();
    /**
     * Holds the VCMM settings; the block-size methods above repeat its accessors.
     */
    VCMMSettings getVCMMSettings();
}

package com.melbevan.fdt.runtime.dataAcquisition.core.config;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.TransmissionModeSupported;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSpecification;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;

import java.io.File;
import java.util.List;

/**
 * The full configuration used before allocation; ActiveConfiguration is the part still changeable
 * while live.
 */
public interface Configuration extends ActiveConfiguration {
    
    /**
     * Add a {@link Signal}. The functional changes after the signal has been added (to a session)
     * to the configuration are undefined.
     * See {@link #addAll(long, Did)}
     * @param signal
     */
    void add(Signal signal) throws IllegalArgumentException;
    
    /**
     * Removes one signal; adding or removing signals after the session starts is not supported.
     */
    public void remove(Signal signal);
    
    /**
     * To add signals and convert raw packets to signals
     * @param ecuId
     * @param did
     * @return the added signals
     */
    public List<CommsSignal> addAll(long ecuId, Did did);
    
    /**
     * For dynamicDid packets, add a {@link PacketMapping} to be used for decoding
     * @param ecuId
     * @param dynamicPacketDid
     * @return {@link PacketMapping} initially empty to be filled with {@link PacketSignal}
     */
    public PacketMapping addPacket(long ecuId, DynamicDid dynamicPacketDid);
    
    /**
     * Removes the signals addAll created for this ECU and DID and returns them.
     */
    public List<CommsSignal> remove(long ecuId, Did did);
    
    @Deprecated
    public List<PacketSignal> remove(PacketSpecification packetSpecification);
    
    /**
     * Clears the configuration so it can be refilled.
     */
    void clear();
    
    /**
     * Sets the directory that ActiveConfiguration.getRecordingDirectory returns.
     */
    public void setRecordingDirectory(File recordingDirectory);
    
    /**
     * Sets the file extension used for recordings.
     */
    public void setRecordingExtension(String extension);
    
    /**
     * Lists triggers in the order they are held, including those made by createTrigger.
     */
    List<Trigger> getTriggers();
    
    /**
     * The mode should be one of those from getTransmissionModesSupported for the same ECU.
     */
    public void setSelectedTransmissionMode(long ecuId, TransmissionModeSupported selectedTransmissionMode);

    /**
     * Timeout for rapid data, given as a Time.
     */
    public Time getRapidDataTimeout();

    public void setRapidDataTimeout(Time rapidDataTimeout);
}

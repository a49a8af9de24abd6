package com.melbevan.fdt.runtime.dataAcquisition.core.config;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;

import java.util.Collection;

/**
 * A mapping abstraction to convert one packet based did
 * to CommsSignals
 *
 */
public interface PacketMapping {
    
    /**
     * The ECU the mapped packet belongs to, as given to Configuration.addPacket.
     */
    long getEcuID();
    
    /**
     * The dynamic DID whose packets this mapping decodes.
     */
    DynamicDid getSourcePacket();
    
    /**
     * For the associated packet, get generated CommsSignals
     * @return
     */
    Collection<CommsSignal> getAllCommsSignals();
    
    /**
     * The packet-level signals, each of which maps to one CommsSignal by getCommsSignalFor.
     */
    Collection<PacketSignal> getAllPacketSignals();
    
    /**
     * For a PacketSignal find the CommsSignal that is associated with it by this mapping
     * @param packetSignal
     * @return
     */
    CommsSignal getCommsSignalFor(PacketSignal packetSignal);
    
    /**
     * For a CommsSignal find the {@link PacketSignal}{@link Collection} 
     * that is associated with it by this mapping
     * @param commsSignal
     * @return
     */
    Collection<PacketSignal> getPacketSignalsFor(CommsSignal commsSignal);
    
    /**
     * Query if the CommsSignal is associated with this Packet
     * @param signal
     * @return
     */
    boolean contains(CommsSignal signal);

}

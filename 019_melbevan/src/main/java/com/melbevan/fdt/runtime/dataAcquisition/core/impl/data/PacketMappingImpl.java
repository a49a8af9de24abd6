/*
 * Records, for one ECU and one dynamic DID, which packet signals each comms signal maps to, held
 * as a hash map from comms signal to a list of packet signals. addSignalPair builds the map one
 * pair at a time. The getters read it back per key, as one flattened list, or by a reverse search
 * from packet signal to comms signal.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.PacketMapping;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class PacketMappingImpl implements PacketMapping {
    /**
     * The ECU id
     */
    private long ecuID;
    /**
     * The DPID
     */
    private DynamicDid dynamicDid;
    /**
     * Map of CommsSignals to a List of PacketSignals
     */
    private HashMap<CommsSignal, Collection<PacketSignal>> signalMap;

    /**
     * Constructor.
     *
     * @param ecu  the ecu Id
     * @param dDid the packetId
     */
    public PacketMappingImpl(long ecu, DynamicDid dDid) {
        ecuID = ecu;
        dynamicDid = dDid;
        signalMap = new HashMap<>();
    }

    /**
     * Getter
     *
     * @return the ECU id
     */
    public long getEcuID() {

        return ecuID;
    }

    @Override
    public DynamicDid getSourcePacket() {

        return dynamicDid;
    }

    @Override
    public Collection<CommsSignal> getAllCommsSignals() {
        // Returns the map's live key view, so pairs added later show through, and removing a key
        // from the view also drops its entry from the map.
        return signalMap.keySet();
    }

    @Override
    public Collection<PacketSignal> getAllPacketSignals() {
        // Copies every list into one new list. A packet signal added twice, or under two comms
        // signals, appears more than once, and the order follows HashMap iteration.
        List<PacketSignal> ret = new ArrayList<>();
        for (CommsSignal cs : signalMap.keySet()) {
            ret.addAll(signalMap.get(cs));
        }
        return ret;
    }

    @Override
    public CommsSignal getCommsSignalFor(PacketSignal packetSignal) {
        // Linear search over every pair, using equals. If a packet signal sits under several comms
        // signals, the one returned depends on hash iteration order.
        for (CommsSignal s : signalMap.keySet()) {
            for (PacketSignal ps : signalMap.get(s)) {
                if (ps.equals(packetSignal)) {
                    return s;
                }
            }
        }
        return null;
    }

    @Override
    public Collection<PacketSignal> getPacketSignalsFor(CommsSignal commsSignal) {
        // Returns the stored list itself rather than a copy, or null for a comms signal with no
        // pairs.
        return signalMap.get(commsSignal);
    }

    @Override
    public boolean contains(CommsSignal commsSignal) {
        return signalMap.keySet().contains(commsSignal);
    }

    /**
     * Add a signal map entry
     *
     * @param cs the CommsSignal
     * @param ps the PacketSignal
     */
    public void addSignalPair(CommsSignal cs, PacketSignal ps) {
        // Duplicates are kept: adding the same pair twice stores the packet signal twice in the
        // list.
        Collection<PacketSignal> currentList = signalMap.get(cs);
        if (currentList != null) {
            currentList.add(ps);
        }
        else {
            ArrayList<PacketSignal> newEntry = new ArrayList<>();
            newEntry.add(ps);
            signalMap.put(cs, newEntry);
        }
    }

}

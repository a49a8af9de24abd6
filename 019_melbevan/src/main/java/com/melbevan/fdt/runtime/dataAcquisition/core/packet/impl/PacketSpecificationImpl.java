/*
 * Holds a packet's layout, number and node address. getPortions reads the DID portions from
 * whichever layout is currently set, so setLayout changes what later calls return. isOptimizable
 * always throws UnsupportedOperationException.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.packet.impl;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DidPortion;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketLayout;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSpecification;

import java.util.List;

public class PacketSpecificationImpl implements PacketSpecification {
    private PacketLayoutImpl layout;
    private int number;
    private long nodeAddr;


    public PacketSpecificationImpl(PacketLayoutImpl layout, int number, long nodeAddr) {
        this.layout = layout;
        this.number = number;
        this.nodeAddr = nodeAddr;
    }

    public long getNodeAddress() {
        return nodeAddr;
    }


    public int getNumber() {
        return number;
    }

    public PacketLayout getLayout() {
        return layout;
    }

    /**
     * Accepts only the concrete PacketLayoutImpl, while getLayout hands it back as the
     * PacketLayout interface.
     */
    public void setLayout(PacketLayoutImpl newLayout) {
        layout = newLayout;
    }

    public List<DidPortion> getPortions() {
        return layout.getPortions();
    }

    public boolean isOptimizable() {
        throw new UnsupportedOperationException();
    }

}

/*
 * Wraps a CommsSignal so that it can sit inside a dynamically defined packet. The constructor
 * builds a DynamicSubFieldImpl from the source signal's subfield, the packet offset, size and
 * service2CIndex, and the source DID's byte size. The wrapper reports that subfield and the given
 * parent DynamicDid in place of the source's own. Node id, minimum size, ordering, mask and units
 * are passed through to the source signal. The packet offset can change after construction, and it
 * feeds both hashCode and equals.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.packet.impl;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.Units;
import com.melbevan.etis.runtime.services.common.exceptions.CommsException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.DynamicSubFieldImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalType;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;

import javax.measure.Unit;

public class PacketSignalImpl implements PacketSignal {
    private final CommsSignal sourceSignal;
    private final DynamicSubFieldImpl dynamicSubField;
    private final DynamicDid parent;

    /**
     * Leaves every field null and is callable only from inside this class.
     */
    private PacketSignalImpl() {
        sourceSignal = null;
        dynamicSubField = null;
        parent = null;
    }

    public PacketSignalImpl(CommsSignal source, int packetOffset, int size, int service2CIndex, DynamicDid parent) {
        this.sourceSignal = source;

        // The source DID's byte size is a long narrowed to int here.
        dynamicSubField = new DynamicSubFieldImpl(source.getSubField(), packetOffset, size, service2CIndex, (int)source.getDid().getByteSize());
        this.parent = parent;
    }

    @Override
    public SubField getSubField() {
        return dynamicSubField;
    }

    public SubField getOriginalSubField() {
        return sourceSignal.getSubField();
    }

    @Override
    public long getNodeId() {
        return sourceSignal.getNodeId();
    }

    /**
     * Returns the packet's parent dynamic DID, not the source signal's DID.
     */
    public Did getDid() {
        return parent;
    }

    @Override
    public int getMinimumSize() {
        return sourceSignal.getMinimumSize();
    }

    @Override
    public int compareTo(Signal o) {
        return sourceSignal.compareTo(o);
    }

    public CommsSignal getSourceSignal() {
        return sourceSignal;
    }

    public int getPacketOffset() {
        return dynamicSubField.getOffset();
    }

    /**
     * Writes into the shared dynamic subfield, so getSubField, hashCode and equals all see the new
     * offset.
     */
    public void setPacketOffset(int newoffset) {
        dynamicSubField.setOffset(newoffset);
    }

    public int getLength() {
        return dynamicSubField.getLength();
    }

    public int getService2CIndex() {
        return dynamicSubField.getService2CIndex();
    }

    public SignalType getType() {
        return SignalType.PACKET;
    }

    public ByteCollection computeMask() throws CommsException {
        return sourceSignal.computeMask();
    }

    public boolean hasUnits() {
        return sourceSignal.hasUnits();
    }

    public Unit<?> getJavaUnit() {
        return sourceSignal.getJavaUnit();
    }

    public Units getMdxUnit() {
        return sourceSignal.getMdxUnit();
    }

    @Override
    public int hashCode() {
        int hashCode = sourceSignal.hashCode();
        // Precedence makes this a multiplication by (7 + offset): a source hash of 10 with offset
        // 2 and index 1 gives 10*9 = 90, then 90*10 = 900.
        hashCode *= 7 + dynamicSubField.getOffset();
        hashCode *= 9 + dynamicSubField.getService2CIndex();
        return hashCode;
    }

    @Override
    public boolean equals(Object other) {
        // Any PacketSignal implementation can match, and length is compared here though it is left
        // out of hashCode.
        if (! (other instanceof PacketSignal)) {
            return false;
        }

        PacketSignal otherPS = (PacketSignal)other;
        return (otherPS.getSourceSignal().equals(getSourceSignal()) &&
                getPacketOffset() == otherPS.getPacketOffset() &&
                getService2CIndex() == otherPS.getService2CIndex() &&
                getLength() == otherPS.getLength());
    }

    @Override
    public String toString() {
        return "PacketSignal: offset=" + getPacketOffset() + ", index=" + getService2CIndex() + ", sourceSignal=[" + sourceSignal + "]";
    }
}

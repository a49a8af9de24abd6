/*
 * Describes one rapid-rate entry as a bean. It holds a node id and number, a packetOffset and
 * length, a service2CIndex, the SubFieldData it carries, and the DID number and byte size of its
 * source signal. XStream reads and writes it as a rapidRate element, and PlaybackConfiguration
 * keeps these in its rapidRates list. With no explicit constructor, the implicit no-arg one
 * applies, so every field starts at zero or null until a setter or XStream fills it.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("rapidRate")
public class RapidRate {
    @XStreamAlias("nodeId")
    private long nodeId;

    @XStreamAlias("number")
    private int number;

    @XStreamAlias("packetOffset")
    private int packetOffset;

    @XStreamAlias("length")
    private int length;

    @XStreamAlias("service2CIndex")
    private int service2CIndex;

    @XStreamAlias("subFieldData")
    private SubFieldData subFieldData;

    @XStreamAlias("sourceSignalDidNumber")
    private int sourceSignalDidNumber;

    @XStreamAlias("sourceSignalByteSize")
    private long sourceSignalByteSize;

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPacketOffset() {
        return packetOffset;
    }

    public void setPacketOffset(int packetOffset) {
        this.packetOffset = packetOffset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getService2CIndex() {
        return service2CIndex;
    }

    public void setService2CIndex(int service2CIndex) {
        this.service2CIndex = service2CIndex;
    }

    public long getSourceSignalByteSize() {
        return sourceSignalByteSize;
    }

    public void setSourceSignalByteSize(long sourceSignalByteSize) {
        this.sourceSignalByteSize = sourceSignalByteSize;
    }

    public int getSourceSignalDidNumber() {
        return sourceSignalDidNumber;
    }

    public void setSourceSignalDidNumber(int sourceSignalDidNumber) {
        this.sourceSignalDidNumber = sourceSignalDidNumber;
    }

    public SubFieldData getSubFieldData() {
        return subFieldData;
    }

    public void setSubFieldData(SubFieldData subFieldData) {
        this.subFieldData = subFieldData;
    }

    /**
     * Compares all eight fields: the seven numeric ones by value first, then subFieldData last
     * through its own equals, where two nulls count as equal.
     */
    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        RapidRate rapidRate = (RapidRate) o;

        if(nodeId != rapidRate.nodeId) return false;
        if(number != rapidRate.number) return false;
        if(packetOffset != rapidRate.packetOffset) return false;
        if(length != rapidRate.length) return false;
        if(service2CIndex != rapidRate.service2CIndex) return false;
        if(sourceSignalDidNumber != rapidRate.sourceSignalDidNumber) return false;
        if(sourceSignalByteSize != rapidRate.sourceSignalByteSize) return false;
        return subFieldData != null ? subFieldData.equals(rapidRate.subFieldData)
                : rapidRate.subFieldData == null;
    }

    @Override public int hashCode() {
        // The long is folded by XORing its high and low halves. nodeId 5 hashes to 5, while nodeId
        // -1 gives 0xFFFFFFFF00000000 before the cast and 0 after it.
        int result = (int) (nodeId ^ (nodeId >>> 32));
        result = 31 * result + number;
        result = 31 * result + packetOffset;
        result = 31 * result + length;
        result = 31 * result + service2CIndex;
        // subFieldData is mixed in here before the last two fields, while equals checks it last.
        // The order differs but the set of fields is the same, which is what keeps equal objects
        // hashing alike.
        result = 31 * result + (subFieldData != null ? subFieldData.hashCode() : 0);
        result = 31 * result + sourceSignalDidNumber;
        result = 31 * result + (int) (sourceSignalByteSize ^ (sourceSignalByteSize >>> 32));
        return result;
    }
}

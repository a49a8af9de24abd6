/*
 * Pairs a node id and number with one SubFieldData as a bean that XStream maps to a singleRate
 * element; PlaybackConfiguration holds these in its singleRates list. The no-arg constructor
 * leaves subFieldData null, which equals and hashCode both accept.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("singleRate")
public class SingleRate {

    @XStreamAlias("nodeId")
    private long nodeId;

    @XStreamAlias("number")
    private int number;

    @XStreamAlias("subFieldData")
    private SubFieldData subFieldData;

    public SingleRate() {
    }

    /**
     * Stores the given SubFieldData reference, so later changes to that object alter this rate's
     * equality and hash.
     */
    public SingleRate(long nodeId, int number, SubFieldData subFieldData) {
        this.nodeId = nodeId;
        this.number = number;
        this.subFieldData = subFieldData;
    }

    public SubFieldData getSubFieldData() {
        return subFieldData;
    }

    public void setSubFieldData(SubFieldData subFieldData) {
        this.subFieldData = subFieldData;
    }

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

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        SingleRate that = (SingleRate) o;

        if(nodeId != that.nodeId) return false;
        if(number != that.number) return false;
        return subFieldData != null ? subFieldData.equals(that.subFieldData)
                : that.subFieldData == null;
    }

    @Override public int hashCode() {
        // With nodeId 1, number 2 and no subFieldData, the hash runs 1, then 31 + 2 = 33, then 33
        // * 31 + 0 = 1023.
        int result = (int) (nodeId ^ (nodeId >>> 32));
        result = 31 * result + number;
        result = 31 * result + (subFieldData != null ? subFieldData.hashCode() : 0);
        return result;
    }
}

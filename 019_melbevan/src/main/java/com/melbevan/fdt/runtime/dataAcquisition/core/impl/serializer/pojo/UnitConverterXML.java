/*
 * Ties a unit spec unit id string to a node id, a number and an lsb/msb pair, as a bean that
 * XStream maps to a unitConverter element. PlaybackConfiguration gathers these in its
 * unitConverters list. Unlike in SubFieldData, lsb and msb here are int, so values outside the int
 * range cannot be held, and nothing checks their order.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("unitConverter")
public class UnitConverterXML {

    @XStreamAlias("nodeId")
    private long nodeId;

    @XStreamAlias("number")
    private int number;

    @XStreamAlias("lsb")
    private int lsb;

    @XStreamAlias("msb")
    private int msb;

    @XStreamAlias("unitSpecUnitId")
    private String unitSpecUnitId;


    public UnitConverterXML() {
    }

    /**
     * Stores all five values as given. unitSpecUnitId may be null, which equals treats as matching
     * only another null.
     */
    public UnitConverterXML(long nodeId, int number, int lsb, int msb, String unitSpecUnitId) {
        this.nodeId = nodeId;
        this.number = number;
        this.lsb = lsb;
        this.msb = msb;
        this.unitSpecUnitId = unitSpecUnitId;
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

    public int getLsb() {
        return lsb;
    }

    public void setLsb(int lsb) {
        this.lsb = lsb;
    }

    public int getMsb() {
        return msb;
    }

    public void setMsb(int msb) {
        this.msb = msb;
    }

    public String getUnitSpecUnitId() {
        return unitSpecUnitId;
    }

    public void setUnitSpecUnitId(String unitSpecUnitId) {
        this.unitSpecUnitId = unitSpecUnitId;
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        UnitConverterXML that = (UnitConverterXML) o;

        if(nodeId != that.nodeId) return false;
        if(number != that.number) return false;
        if(lsb != that.lsb) return false;
        if(msb != that.msb) return false;
        return unitSpecUnitId != null ? unitSpecUnitId.equals(that.unitSpecUnitId)
                : that.unitSpecUnitId == null;
    }

    @Override public int hashCode() {
        // nodeId is folded to 32 bits first, then number, lsb, msb and the string's hash are mixed
        // in with 31. A null id string adds 0, so a converter whose fields are all zero or null
        // hashes to 0.
        int result = (int) (nodeId ^ (nodeId >>> 32));
        result = 31 * result + number;
        result = 31 * result + lsb;
        result = 31 * result + msb;
        result = 31 * result + (unitSpecUnitId != null ? unitSpecUnitId.hashCode() : 0);
        return result;
    }
}

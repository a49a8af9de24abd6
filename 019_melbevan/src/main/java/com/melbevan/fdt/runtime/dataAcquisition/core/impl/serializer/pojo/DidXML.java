/*
 * Records one DID of a node (its name, number and byte size) as an XStream-mapped bean. It has a
 * no-argument constructor, a constructor that sets all three fields, and value equality over all
 * three.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One DID of a node as the recording needs it again: name, number and byte size.
 */
@XStreamAlias("did")
public class DidXML {

    @XStreamAlias("name")
    private String name;

    @XStreamAlias("number")
    private int number;

    /**
     * A long, so sizes beyond the int range are kept whole.
     */
    @XStreamAlias("byteSize")
    private long byteSize;

    public DidXML() {
    }

    public DidXML(String name, int number, long byteSize) {
        this.name = name;
        this.number = number;
        this.byteSize = byteSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public long getByteSize() {
        return byteSize;
    }

    public void setByteSize(long byteSize) {
        this.byteSize = byteSize;
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        DidXML didXML = (DidXML) o;

        // The two numbers are compared first. A null name equals only a null name.
        if(number != didXML.number) return false;
        if(byteSize != didXML.byteSize) return false;
        return name != null ? name.equals(didXML.name) : didXML.name == null;
    }

    @Override public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + number;
        // Folds the 64-bit size into 32 bits by XORing its high and low halves. For example, a
        // size of 4 adds 4, and a size of 2^32 adds 1.
        result = 31 * result + (int) (byteSize ^ (byteSize >>> 32));
        return result;
    }
}

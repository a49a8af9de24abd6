/*
 * Names a bit field bounded by a least and a most significant bit and links it to a
 * DataDefinitionXML, as the subFieldData element that SingleRate and RapidRate both embed. The
 * setters take any long values, and no ordering between the two bit positions is enforced here.
 * SingleRate and RapidRate include this object in their own equals and hashCode. Changing a
 * SubFieldData after its rate sits in a hashed collection therefore changes that rate's hash.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("subFieldData")
public class SubFieldData {

    @XStreamAlias("name")
    private String name;

    @XStreamAlias("leastSigBit")
    private long leastSignificantBit;

    @XStreamAlias("mostSigBit")
    private long mostSignificantBit;

    @XStreamAlias("dataDefinition")
    private DataDefinitionXML dataDefinitionXML;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLeastSignificantBit() {
        return leastSignificantBit;
    }

    public void setLeastSignificantBit(long leastSignificantBit) {
        this.leastSignificantBit = leastSignificantBit;
    }

    public long getMostSignificantBit() {
        return mostSignificantBit;
    }

    public void setMostSignificantBit(long mostSignificantBit) {
        this.mostSignificantBit = mostSignificantBit;
    }

    public DataDefinitionXML getDataDefinitionXML() {
        return dataDefinitionXML;
    }

    public void setDataDefinitionXML(DataDefinitionXML dataDefinitionXML) {
        this.dataDefinitionXML = dataDefinitionXML;
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        SubFieldData that = (SubFieldData) o;

        if(leastSignificantBit != that.leastSignificantBit) return false;
        if(mostSignificantBit != that.mostSignificantBit) return false;
        // The name is compared with String.equals, so case and whitespace matter, and a null name
        // equals only another null name.
        if(name != null ? !name.equals(that.name) : that.name != null) return false;
        return dataDefinitionXML != null ? dataDefinitionXML.equals(that.dataDefinitionXML)
                : that.dataDefinitionXML == null;
    }

    @Override public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (int) (leastSignificantBit ^ (leastSignificantBit >>> 32));
        result = 31 * result + (int) (mostSignificantBit ^ (mostSignificantBit >>> 32));
        result = 31 * result + (dataDefinitionXML != null ? dataDefinitionXML.hashCode() : 0);
        return result;
    }
}

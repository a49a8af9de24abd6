/*
 * Holds one member of an enumerated subfield as an XStream-mapped bean, with value equality over
 * its id, raw value and description.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One member of an enumerated subfield: its id, raw value and description.
 */
@XStreamAlias("enumMember")
public class EnumMemberXML {

    @XStreamAlias("id")
    private String id;

    /**
     * Held as a long, so any raw value that fits in 64 bits survives a save and load.
     */
    @XStreamAlias("enumValue")
    private long enumValue;

    @XStreamAlias("description")
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getEnumValue() {
        return enumValue;
    }

    public void setEnumValue(long enumValue) {
        this.enumValue = enumValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        EnumMemberXML that = (EnumMemberXML) o;

        // The raw value is checked first. A null id or null description equals only null.
        if(enumValue != that.enumValue) return false;
        if(id != null ? !id.equals(that.id) : that.id != null) return false;
        return description != null ? description.equals(that.description) : that.description == null;
    }

    @Override public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        // The 64-bit value is folded by XOR. For example, 5 adds 5, while -1 adds 0 because its
        // two halves cancel.
        result = 31 * result + (int) (enumValue ^ (enumValue >>> 32));
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}

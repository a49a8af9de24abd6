package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * Enumerated parameters of a subfield, the members in MDX order. The class alias keeps the
 * spelling that ConfigurationSerializerImpl.save writes, so saved files load back.
 */
@XStreamAlias("enumaretedParameters")
public class EnumeratedParametersXML {

    @XStreamAlias("enumMembers")
    private List<EnumMemberXML> enumMemberXMLs = new ArrayList<EnumMemberXML>();

    public List<EnumMemberXML> getEnumMemberXMLs() {
        return enumMemberXMLs;
    }

    public void setEnumMemberXMLs(List<EnumMemberXML> enumMemberXMLs) {
        this.enumMemberXMLs = enumMemberXMLs;
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        EnumeratedParametersXML that = (EnumeratedParametersXML) o;

        return enumMemberXMLs != null ? enumMemberXMLs.equals(that.enumMemberXMLs) : that.enumMemberXMLs == null;
    }

    @Override public int hashCode() {
        return enumMemberXMLs != null ? enumMemberXMLs.hashCode() : 0;
    }
}

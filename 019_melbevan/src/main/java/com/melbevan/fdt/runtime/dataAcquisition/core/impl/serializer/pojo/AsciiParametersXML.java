/*
 * Holds an ASCII subfield's justification and its short fill value as an XStream-mapped bean, with
 * value equality over both fields so that two loaded definitions can be compared.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.melbevan.etis.runtime.mdx.Justification;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * ASCII parameters of a subfield: the justification and the fill character.
 */
@XStreamAlias("asciiParameters")
public class AsciiParametersXML {

    /**
     * Both field aliases match the Java field names. Renaming a field leaves the written element
     * names unchanged.
     */
    @XStreamAlias("justification")
    private Justification justification;

    @XStreamAlias("fillValue")
    private short fillValue;

    public Justification getJustification() {
        return justification;
    }

    public void setJustification(Justification justification) {
        this.justification = justification;
    }

    public short getFillValue() {
        return fillValue;
    }

    public void setFillValue(short fillValue) {
        this.fillValue = fillValue;
    }

    /**
     * Justification is compared with ==, and the class must match exactly, so an instance of a
     * subclass never equals this one.
     */
    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        AsciiParametersXML that = (AsciiParametersXML) o;

        if(fillValue != that.fillValue) return false;
        return justification == that.justification;
    }

    @Override public int hashCode() {
        // A null justification contributes 0. For example, a justification hash of 0 and a fill
        // value of 32 give 31 * 0 + 32 = 32.
        int result = justification != null ? justification.hashCode() : 0;
        result = 31 * result + fillValue;
        return result;
    }
}

/*
 * Holds a BCD subfield's justification and its byte fill value as an XStream-mapped bean, with
 * value equality over both fields.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.melbevan.etis.runtime.mdx.Justification;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * BCD parameters of a subfield: the justification and the fill value.
 */
@XStreamAlias("bcdParameters")
public class BcdParametersXML {

    @XStreamAlias("justification")
    private Justification justification;

    /**
     * Stored as a signed byte, so only -128 to 127 fit. A fill of 0xFF is held as -1.
     */
    @XStreamAlias("fillValue")
    private byte fillValue;

    public Justification getJustification() {
        return justification;
    }

    public void setJustification(Justification justification) {
        this.justification = justification;
    }

    public byte getFillValue() {
        return fillValue;
    }

    public void setFillValue(byte fillValue) {
        this.fillValue = fillValue;
    }

    /**
     * Justification is compared with ==, and the class must match exactly, so a subclass instance
     * never equals this one.
     */
    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        BcdParametersXML that = (BcdParametersXML) o;

        if(fillValue != that.fillValue) return false;
        return justification == that.justification;
    }

    @Override public int hashCode() {
        int result = justification != null ? justification.hashCode() : 0;
        // The byte is widened with its sign before it is added. For example, a null justification
        // and a fill of -1 give -1, not 255.
        result = 31 * result + fillValue;
        return result;
    }
}

/*
 * Holds a resolution, an offset, units and a low/high range as a plain bean that XStream maps to
 * and from a numericParameters element, each field under the alias given on it. Instances are
 * filled through the setters or by XStream, and no value is checked here, so rangeLow may exceed
 * rangeHigh. equals and hashCode cover the same five fields, so two instances read from identical
 * XML compare equal and can share hash-based collections.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.melbevan.etis.runtime.mdx.Units;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("numericParameters")
public class NumericParametersXML {

    @XStreamAlias("resolution")
    private ResolutionXML resolutionXML;

    @XStreamAlias("offset")
    private double offset;

    @XStreamAlias("units")
    private Units units;

    @XStreamAlias("rangeLow")
    private double rangeLow;

    @XStreamAlias("rangeHigh")
    private double rangeHigh;

    public ResolutionXML getResolutionXML() {
        return resolutionXML;
    }

    public void setResolutionXML(ResolutionXML resolutionXML) {
        this.resolutionXML = resolutionXML;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public Units getUnits() {
        return units;
    }

    public void setUnits(Units units) {
        this.units = units;
    }

    public double getRangeLow() {
        return rangeLow;
    }

    public void setRangeLow(double rangeLow) {
        this.rangeLow = rangeLow;
    }

    public double getRangeHigh() {
        return rangeHigh;
    }

    public void setRangeHigh(double rangeHigh) {
        this.rangeHigh = rangeHigh;
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        NumericParametersXML that = (NumericParametersXML) o;

        // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as unequal to -0.0. That
        // matches the bit-based hash below, so equal objects always get equal hashes.
        if(Double.compare(that.offset, offset) != 0) return false;
        if(Double.compare(that.rangeLow, rangeLow) != 0) return false;
        if(Double.compare(that.rangeHigh, rangeHigh) != 0) return false;
        if(resolutionXML != null ? !resolutionXML.equals(that.resolutionXML) : that.resolutionXML != null)
            return false;
        return units == that.units;
    }

    @Override public int hashCode() {
        int result;
        long temp;
        result = resolutionXML != null ? resolutionXML.hashCode() : 0;
        temp = Double.doubleToLongBits(offset);
        // Folds the 64-bit pattern into an int by XORing its two halves; offset 1.0 has bits
        // 0x3FF0000000000000, which gives 0x3FF00000.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (units != null ? units.hashCode() : 0);
        temp = Double.doubleToLongBits(rangeLow);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(rangeHigh);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}

/*
 * Holds a numeric subfield's resolution as two BigInteger values, with value equality over both.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigInteger;

/**
 * Resolution of a numeric subfield as a numerator over a denominator, as the MDX holds it.
 */
@XStreamAlias("resolution")
public class ResolutionXML {

    /**
     * Either value may be null. Nothing here reduces the fraction or checks the denominator.
     */
    @XStreamAlias("numerator")
    private BigInteger numerator;

    @XStreamAlias("denominator")
    private BigInteger denominator;

    public BigInteger getNumerator() {
        return numerator;
    }

    public void setNumerator(BigInteger numerator) {
        this.numerator = numerator;
    }

    public BigInteger getDenominator() {
        return denominator;
    }

    public void setDenominator(BigInteger denominator) {
        this.denominator = denominator;
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        ResolutionXML that = (ResolutionXML) o;

        // BigInteger.equals compares each number separately, not the fraction, so 1/2 and 2/4 are
        // unequal.
        if(numerator != null ? !numerator.equals(that.numerator) : that.numerator != null) return false;
        return denominator != null ? denominator.equals(that.denominator) : that.denominator == null;
    }

    @Override public int hashCode() {
        // Folds numerator then denominator with the multiplier 31, using 0 for null, matching
        // equals.
        int result = numerator != null ? numerator.hashCode() : 0;
        result = 31 * result + (denominator != null ? denominator.hashCode() : 0);
        return result;
    }
}

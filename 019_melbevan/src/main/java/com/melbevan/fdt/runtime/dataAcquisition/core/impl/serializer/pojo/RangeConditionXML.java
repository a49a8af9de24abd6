/*
 * Saves a range trigger condition as two Number bounds and one inclusive flag, and rebuilds a
 * RangeConditionImpl with a null converter from them. The bounds are declared as Number, so their
 * concrete boxed type is part of what is stored and compared.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.RangeConditionImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A range condition: lower and upper bound (either may be null) and whether they are inclusive.
 */
@XStreamAlias("rangeCondition")
public class RangeConditionXML extends ConditionXML {

    /**
     * Any boxed number fits here. Its runtime class, such as Integer or Double, is what equals
     * sees.
     */
    @XStreamAlias("min")
    private Number min;

    @XStreamAlias("max")
    private Number max;

    @XStreamAlias("inclusive")
    private boolean inclusive;

    public RangeConditionXML() {
    }

    public RangeConditionXML(Number min, Number max, boolean inclusive) {
        this.min = min;
        this.max = max;
        this.inclusive = inclusive;
    }

    public Number getMin() {
        return min;
    }

    public void setMin(Number min) {
        this.min = min;
    }

    public Number getMax() {
        return max;
    }

    public void setMax(Number max) {
        this.max = max;
    }

    public boolean isInclusive() {
        return inclusive;
    }

    public void setInclusive(boolean inclusive) {
        this.inclusive = inclusive;
    }

    @Override
    public Condition createCondition() {
        // Passes both bounds and the single inclusive flag as is, with null where the converter
        // goes, and builds a new condition on each call.
        return new RangeConditionImpl<Number>(min, max, inclusive, null);
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        RangeConditionXML that = (RangeConditionXML) o;

        if(inclusive != that.inclusive) return false;
        // Boxed numbers are equal only within the same class, so Integer 5 and Long 5 make two
        // ranges unequal.
        if(min != null ? !min.equals(that.min) : that.min != null) return false;
        return max != null ? max.equals(that.max) : that.max == null;
    }

    @Override public int hashCode() {
        int result = min != null ? min.hashCode() : 0;
        result = 31 * result + (max != null ? max.hashCode() : 0);
        // The flag adds 1 when true and 0 when false, after the two bound hashes are folded with
        // 31.
        result = 31 * result + (inclusive ? 1 : 0);
        return result;
    }
}

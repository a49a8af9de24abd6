/*
 * Carries the settings for showing one parameter: limits, display range, a flag to turn off limit
 * colouring, display and limit kinds, and the unit. All fields are set once in the constructor.
 * equals and hashCode cover all eight fields, while compareTo orders by a string key built from
 * them.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitDefinition;

import java.util.Objects;

public class DisplayParameterValues implements Comparable<DisplayParameterValues> {

    private float lowerLimit;
    private float upperLimit;
    private float lowerRange;
    private float upperRange;
    private boolean disableLimitColours;
    private DisplayType displayType;
    private LimitType limitType;
    private UnitDefinition unitType;

    public DisplayParameterValues(float lowerLimit,
                                  float upperLimit,
                                  float lowerRange,
                                  float upperRange,
                                  boolean disableLimitColours,
                                  DisplayType displayType,
                                  LimitType limitType,
                                  UnitDefinition unitType) {
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.lowerRange = lowerRange;
        this.upperRange = upperRange;
        this.disableLimitColours = disableLimitColours;
        this.displayType = displayType;
        this.limitType = limitType;
        this.unitType = unitType;
    }

    public float getLowerLimit() {
        return lowerLimit;
    }

    public float getUpperLimit() {
        return upperLimit;
    }

    public float getLowerRange() {
        return lowerRange;
    }

    public float getUpperRange() {
        return upperRange;
    }

    public boolean isDisableLimitColours() {
        return disableLimitColours;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public LimitType getLimitType() {
        return limitType;
    }

    public UnitDefinition getUnitType() {
        return unitType;
    }

    @Override
    public int compareTo(DisplayParameterValues o) {
        // Java evaluates + left to right, so the four floats are added as numbers before any
        // string joining. Limits 1 and 2 with range 0 to 10 therefore start the key with "13.0",
        // followed by "false", "BAR", the limit type name and the unit id. In string order "9.0"
        // sorts after "13.0", and different limits with the same sum order only by the remaining
        // fields. A null display type, limit type or unit throws.
        return (lowerLimit + upperLimit + lowerRange + upperRange + String.valueOf(disableLimitColours) +
                displayType.name() + limitType.name() + unitType.getId())
                .compareTo(
                        o.getLowerLimit()
                                + o.getUpperLimit()
                                + o.getLowerRange()
                                + o.getUpperRange()
                                + String.valueOf(o.isDisableLimitColours())
                                + o.getDisplayType().name()
                                + o.getLimitType().name()
                                + o.getUnitType().getId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DisplayParameterValues)) return false;
        DisplayParameterValues that = (DisplayParameterValues) o;
        // Float.compare, unlike ==, treats NaN as equal to itself and 0.0 as different from -0.0;
        // unit equality follows UnitDefinition's id-only rule.
        return disableLimitColours == that.disableLimitColours &&
                Float.compare(that.lowerLimit, lowerLimit) == 0 &&
                Float.compare(that.lowerRange, lowerRange) == 0 &&
                Float.compare(that.upperLimit, upperLimit) == 0 &&
                Float.compare(that.upperRange, upperRange) == 0 &&
                displayType == that.displayType &&
                limitType == that.limitType &&
                Objects.equals(unitType, that.unitType);
    }

    @Override
    public int hashCode() {

        // A zero limit hashes as 0 instead of its bit pattern; -0.0 also gives 0, because -0.0f !=
        // +0.0f is false, which keeps the hashes consistent with equals.
        int result = lowerLimit != +0.0f ? Float.floatToIntBits(lowerLimit) : 0;
        result = 31 * result + (upperLimit != +0.0f ? Float.floatToIntBits(upperLimit) : 0);
        result = 31 * result + (lowerRange != +0.0f ? Float.floatToIntBits(lowerRange) : 0);
        result = 31 * result + (upperRange != +0.0f ? Float.floatToIntBits(upperRange) : 0);
        result = 31 * result + (disableLimitColours ? 1 : 0);
        result = 31 * result + (displayType != null ? displayType.hashCode() : 0);
        result = 31 * result + (limitType != null ? limitType.hashCode() : 0);
        result = 31 * result + (unitType != null ? unitType.hashCode() : 0);
        return result;
    }
}

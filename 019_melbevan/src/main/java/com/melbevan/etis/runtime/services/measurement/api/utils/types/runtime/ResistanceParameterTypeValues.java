/*
 * Immutable resistance settings: an auto-range flag and optional minimum and maximum guide ranges,
 * where null means unset. equals, hashCode and compareTo all use the same three fields, and
 * compareTo checks them in the order auto-range, minimum, maximum. Objects that compare as 0 are
 * therefore also equal. ResistanceMeasurementOptions stores one of these and builds its own
 * equality on it.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime;

import java.util.Objects;

public class ResistanceParameterTypeValues implements Comparable<ResistanceParameterTypeValues> {
    private final boolean autoRange;
    /**
     * Boxed so a range can be absent; null and a set value are distinct in both equals and
     * compareTo.
     */
    private final Float minGuideRange;
    private final Float maxGuideRange;

    public ResistanceParameterTypeValues(boolean autoRange, Float minGuideRange, Float maxGuideRange) {
        this.autoRange = autoRange;
        this.minGuideRange = minGuideRange;
        this.maxGuideRange = maxGuideRange;
    }

    /**
     * Compares autoRange and both guide ranges, treating null as equal only to null.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Requires an exact class match, so a subclass instance never equals a base instance.
        if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            ResistanceParameterTypeValues that = (ResistanceParameterTypeValues) object;
            if (this.autoRange != that.autoRange) {
                return false;
            } else if ((this.minGuideRange != null && !this.minGuideRange.equals(that.minGuideRange))
                    || (this.minGuideRange == null && that.minGuideRange != null)) {
                return false;
            } else {
                return this.maxGuideRange != null ? this.maxGuideRange.equals(that.maxGuideRange)
                        : that.maxGuideRange == null;
            }
        }
    }

    /**
     * Mixes in the same three fields equals compares.
     */
    @Override
    public int hashCode() {
        // Worked example: autoRange true with both ranges null gives 1, then 31, then 961.
        int result = 0;
        result = 31 * result + (this.autoRange ? 1 : 0);
        result = 31 * result + (this.minGuideRange != null ? this.minGuideRange.hashCode() : 0);
        result = 31 * result + (this.maxGuideRange != null ? this.maxGuideRange.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(ResistanceParameterTypeValues o) {
        if (this.autoRange != o.autoRange) {
            // Differing flags put the auto-range-off object first: false compared with true
            // returns -1.
            return o.autoRange ? -1 : 1;
        } else if (!Objects.equals(this.minGuideRange, o.minGuideRange)) {
            // An unset minimum sorts before any set one, so null against 1.0 returns -1; the
            // both-null case already passed Objects.equals above.
            if (this.minGuideRange == null) {
                return -1;
            } else if (o.minGuideRange == null) {
                return 1;
            } else {
                // Example: 2.5 is less than 4.0, so -1 is returned.
                return this.minGuideRange.compareTo(o.minGuideRange);
            }
        } else if (!Objects.equals(this.maxGuideRange, o.maxGuideRange)) {
            // Maximum ranges are consulted only when the flag and minimum tie, and follow the same
            // null-first rule.
            if (this.maxGuideRange == null) {
                return -1;
            } else if (o.maxGuideRange == null) {
                return 1;
            } else {
                return this.maxGuideRange.compareTo(o.maxGuideRange);
            }
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "ResistanceParameterTypeValues{autoRange=" + this.autoRange + ", minGuideRange=" + this.minGuideRange
                + ", maxGuideRange=" + this.maxGuideRange + '}';
    }

    public boolean isAutoRange() {
        return autoRange;
    }

    public Float getMinGuideRange() {
        return minGuideRange;
    }

    public Float getMaxGuideRange() {
        return maxGuideRange;
    }
}

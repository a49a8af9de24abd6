/*
 * Resistance options that pair the inherited pooled flag with resistance parameter values. A null
 * argument is replaced by a shared default with auto-range on and no guide ranges. Because of this
 * the stored values are never null, and equals can call them directly. hashCode is built from the
 * same flag and values that equals checks.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.api.measurement;

import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.ResistanceParameterTypeValues;

import java.util.Objects;

public class ResistanceMeasurementOptions extends MeasurementOptionsAdaptor {
    /**
     * Shared default whose hashCode works out to 961, from auto-range true and both guide ranges
     * null.
     */
    private static final ResistanceParameterTypeValues resistanceParameterTypeValuesDefault = new ResistanceParameterTypeValues(
            true, null, null);
    private final ResistanceParameterTypeValues resistanceParameterTypeValues;

    public ResistanceMeasurementOptions(boolean polled,
                                        ResistanceParameterTypeValues resistanceParameterTypeValues) {
        super(polled);

        // Example: passing null makes getResistanceParameterTypeValues() return the default
        // instance, which equals any new ResistanceParameterTypeValues(true, null, null).
        if (null == resistanceParameterTypeValues) {
            this.resistanceParameterTypeValues = resistanceParameterTypeValuesDefault;
        } else {
            this.resistanceParameterTypeValues = resistanceParameterTypeValues;
        }

    }

    public ResistanceParameterTypeValues getResistanceParameterTypeValues() {
        return this.resistanceParameterTypeValues;
    }

    /**
     * Matches only other ResistanceMeasurementOptions, subclasses included, and requires
     * an equal pooled flag as well as equal parameter values.
     */
    @Override
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }

        if (!(o instanceof ResistanceMeasurementOptions)) {
            return false;
        }
        ResistanceMeasurementOptions resistanceMeasurementOptions = (ResistanceMeasurementOptions) o;
        ResistanceParameterTypeValues localParameterTypeValues = getResistanceParameterTypeValues();
        ResistanceParameterTypeValues compareParameterTypeValues = resistanceMeasurementOptions
                .getResistanceParameterTypeValues();

        return isPooled() == resistanceMeasurementOptions.isPooled()
                && localParameterTypeValues.equals(compareParameterTypeValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same two values equals compares, so equal options always produce the same
        // hash.
        return Objects.hash(this.isPooled(), this.getResistanceParameterTypeValues());
    }
}

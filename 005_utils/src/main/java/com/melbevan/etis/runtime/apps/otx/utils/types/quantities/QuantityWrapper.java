/*
 * A holder for the three parts of a quantity: a numeral, a display unit and a display precision,
 * all set only at construction. The base unit is not stored; it is read from the display unit each
 * time it is asked for.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.quantities;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;

import java.util.Objects;

public class QuantityWrapper implements Comparable<QuantityWrapper> {

    private FloatVariable numeral;
    private UnitVariable displayUnit;
    private IntegerVariable displayPrecision;

    public QuantityWrapper(FloatVariable numeral, UnitVariable displayUnit, IntegerVariable displayPrecision) {
        this.numeral = numeral;
        this.displayUnit = displayUnit;
        this.displayPrecision = displayPrecision;
    }

    public FloatVariable getNumeral() {
        return numeral;
    }

    public UnitVariable getDisplayUnit() {
        return displayUnit;
    }

    public IntegerVariable getDisplayPrecision() {
        return displayPrecision;
    }

    public UnitDefinition getBaseUnit() {
        return displayUnit.getBaseUnit();
    }

    @Override public int compareTo(final QuantityWrapper o) {
        // Returns 0 for every argument, so any ordering through this method treats all wrappers as
        // equal.
        return 0;
    }

    @Override public String toString() {
        return "[NUMERAL = " + numeral +
                ", DISPLAY_UNIT = " +  displayUnit +
                ", DISPLAY_PRECISION = " + displayPrecision + "]";
    }

    @Override public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QuantityWrapper)) {
            return false;
        }

        final QuantityWrapper that = (QuantityWrapper) o;

        // Compares all three parts null-safely, and hashCode combines the same three parts, so
        // equal wrappers hash alike.
        return Objects.equals(displayPrecision, that.displayPrecision) &&
                Objects.equals(displayUnit, that.displayUnit) &&
                Objects.equals(numeral, that.numeral);

    }

    @Override public int hashCode() {
        int result = numeral != null ? numeral.hashCode() : 0;
        result = 31 * result + (displayUnit != null ? displayUnit.hashCode() : 0);
        result = 31 * result + (displayPrecision != null ? displayPrecision.hashCode() : 0);
        return result;
    }

}

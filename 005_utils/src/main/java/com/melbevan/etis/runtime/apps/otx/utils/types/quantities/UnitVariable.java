/*
 * Holds a UnitDefinition in a GuardedValue and plugs it into the value-conversion protocol. Only
 * the string conversion succeeds, giving the unit's display name; the byte, integer, float,
 * boolean and byte-field conversions each throw TypeMismatchException. Equality and hashing use
 * the wrapped definition's id, which matches UnitDefinition's own rule.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.quantities;

import com.melbevan.etis.runtime.apps.otx.utils.UnitDefinitionFactory;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OutOfBoundsException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.ValueConvertor;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;

public class UnitVariable extends GuardedValue<UnitDefinition> implements ValueConvertor {

    private static final long serialVersionUID = 1L;

    public UnitVariable() {
        // Without an argument the variable starts as the dimensionless unit, fetched from
        // UnitDefinitionFactory by an id query rather than left null.
        this(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Dimensionless-noUnits']"));
    }

    public UnitVariable(UnitDefinition value) {
        super(value);
    }

    public UnitVariable(UnitVariable value) {
        // Copies by taking the other variable's current definition, so a null source throws.
        super(value.getValue());
    }

    @Override
    public void setValue(UnitDefinition value) {
        super.setValue(value);
    }

    public UnitDefinition getBaseUnit() {
        // Delegates to the definition's cached lookup, so a null value throws
        // NullPointerException.
        return getValue().getBaseUnit();
    }

    @Override
    public StringLiteral toStringValue() throws TypeMismatchException, OutOfBoundsException {
        // Uses the display name rather than the id, so two distinct units that share a display
        // name convert to the same string.
        return new StringLiteral(getValue().getDisplayName());
    }

    @Override
    public ByteLiteral toByteValue() throws TypeMismatchException {
        throw new TypeMismatchException("Conversion from Unit to Byte is not supported.");
    }

    @Override
    public IntegerLiteral toIntegerValue() throws TypeMismatchException, OutOfBoundsException {
        throw new TypeMismatchException("Conversion from Unit to Integer is not supported.");
    }

    @Override
    public FloatLiteral toFloatValue() throws TypeMismatchException, OutOfBoundsException {
        throw new TypeMismatchException("Conversion from Unit to Float is not supported.");
    }

    @Override
    public BooleanLiteral toBooleanValue() throws TypeMismatchException {
        throw new TypeMismatchException("Conversion from Unit to Boolean is not supported.");
    }

    @Override
    public ByteFieldLiteral toByteFieldValue() throws TypeMismatchException {
        throw new TypeMismatchException("Conversion from Unit to ByteField is not supported.");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UnitVariable) {
            // Compares only ids, so two variables holding different UnitDefinition objects with
            // the same id are equal; a null value on either side throws.
            return ((UnitVariable) obj).getValue().getId().equals(getValue().getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getValue().getId().hashCode();
    }
}

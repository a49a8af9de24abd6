/*
 * Wraps a plain state string in a GuardedValue and plugs it into the value-conversion protocol.
 * Only the string conversion succeeds. The byte, integer, float, boolean and byte-field
 * conversions each throw TypeMismatchException instead of returning a default.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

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

public class ApplicationStateTypeVariable extends GuardedValue<String> implements ValueConvertor {

    public ApplicationStateTypeVariable() {
        // The default state is null, not an empty string, so toStringValue on a fresh instance
        // wraps null.
        this(null);
    }

    public ApplicationStateTypeVariable(String value) {
        super(value);
    }


    @Override
    public StringLiteral toStringValue() {
        // Passes the raw string through unchanged, with no parsing or validation, and hands a null
        // value to StringLiteral as it is.
        return new StringLiteral(getValue());
    }

    @Override
    public ByteLiteral toByteValue() throws TypeMismatchException {
        // Every non-string conversion below rejects the call with the same exception type and
        // differs only in the message naming the target type.
        throw new TypeMismatchException(
                "Conversion from ApplicationStateType to Byte is not currently supported.");
    }

    @Override
    public IntegerLiteral toIntegerValue() throws TypeMismatchException, OutOfBoundsException {
        throw new TypeMismatchException(
                "Conversion from ApplicationStateType to Integer is not currently supported.");
    }

    @Override
    public FloatLiteral toFloatValue() throws TypeMismatchException, OutOfBoundsException {
        throw new TypeMismatchException(
                "Conversion from ApplicationStateType to Float is not currently supported.");
    }

    @Override
    public BooleanLiteral toBooleanValue() throws TypeMismatchException {
        throw new TypeMismatchException(
                "Conversion from ApplicationStateType to Boolean is not currently supported.");
    }

    @Override
    public ByteFieldLiteral toByteFieldValue() throws TypeMismatchException {
        throw new TypeMismatchException(
                "Conversion from ApplicationStateType to ByteField is not currently supported.");
    }
}

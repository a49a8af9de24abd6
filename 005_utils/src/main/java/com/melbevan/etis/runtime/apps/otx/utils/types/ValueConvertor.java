/*
 * Declares how a value is turned into each core literal type: string, byte, integer, float,
 * boolean and byte field. Every conversion may throw TypeMismatchException. Only the string,
 * integer and float conversions also declare OutOfBoundsException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OutOfBoundsException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;

public interface ValueConvertor {

    StringLiteral toStringValue() throws TypeMismatchException, OutOfBoundsException;

    /**
     * Retrieve a ByteLiteral representation from the given value.
     *
     * @return new byte literal instance
     */
    ByteLiteral toByteValue() throws TypeMismatchException;

    /**
     * Callers must handle OutOfBoundsException here as well as a type mismatch.
     */
    IntegerLiteral toIntegerValue() throws TypeMismatchException, OutOfBoundsException;

    FloatLiteral toFloatValue() throws TypeMismatchException, OutOfBoundsException;

    BooleanLiteral toBooleanValue() throws TypeMismatchException;

    ByteFieldLiteral toByteFieldValue() throws TypeMismatchException;
}

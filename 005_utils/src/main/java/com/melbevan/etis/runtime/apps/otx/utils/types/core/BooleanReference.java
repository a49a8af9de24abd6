package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * <code>BooleanReference</code> encapsulates a <code>Boolean</code> reference.
 *
 */
public class BooleanReference extends BooleanVariable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Default constructor
     */
    public BooleanReference() {
        // Defaults to false, not null.
        this(false);
    }

    /**
     * Constructor passes a Boolean object up to GuardedValue
     *
     * @param value value of the object
     */
    public BooleanReference(Boolean value) {
        super(value);
    }
    
    /**
     * Constructor passes a boolean up to GuardedValue to be wrapped as a Boolean object
     *
     * @param value value of the object
     */
    public BooleanReference(boolean value) {
        super(value);
    }

    public boolean primitive() {
        return getValue().booleanValue();
    }

    /**
     * Perform logical not of this Reference.
     *
     * @return new BooleanReference containing the logical NOT of this Reference.
     */
    public BooleanReference not() {
        // Returns a new reference, and this one keeps its value.
        return new BooleanReference(!(getValue().booleanValue()));
    }
    
	@Override
	public StringLiteral toStringValue() throws TypeMismatchException {
		// A null wrapped value yields the string "null" here, while the numeric conversions below
		// throw on unboxing.
		return new StringLiteral(String.valueOf(this.getValue()));
	}

	@Override
	public ByteLiteral toByteValue() throws TypeMismatchException {
		// True maps to 1 and false to 0 in every numeric form: byte 1, integer 1L, float 1.0f.
		return of((byte)(this.getValue() ? 1 : 0));
	}

	@Override
	public IntegerLiteral toIntegerValue() throws TypeMismatchException {
		return of(this.getValue() ? 1L : 0L);
	}

	@Override
	public FloatLiteral toFloatValue() throws TypeMismatchException {
		return of(this.getValue() ? 1.0f : 0.0f);
	}

	@Override
	public BooleanLiteral toBooleanValue() throws TypeMismatchException {
		return of(this.getValue().booleanValue());
	}

	@Override
	public ByteFieldLiteral toByteFieldValue()
			throws TypeMismatchException {
		// The byte field holds a single byte, 1 for true and 0 for false.
		return new ByteFieldLiteral(
				new ByteCollection((byte)(this.getValue() ? 1 : 0), 1));
	}
}

package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.ValueConvertor;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Boolean wrapper that converts to the other core types. True becomes 1, 1L, 1.0f or "true", and
 * false becomes 0.
 */
public class BooleanVariable extends GuardedValue<Boolean> implements ValueConvertor {
	
    private static final long serialVersionUID = 1L;
    
    /**
     * Default constructor
     */
    public BooleanVariable() {
        // Defaults to false, so primitive() and the conversions work on a fresh instance.
        this(false);
    }

    /**
     * Constructor passes a Boolean object up to GuardedValue
     *
     * @param value value of the object
     */
    public BooleanVariable(Boolean value) {
        super(value);
    }
    
    /**
     * Constructor passes a boolean up to GuardedValue to be wrapped as a Boolean object
     *
     * @param value value of the object
     */
    public BooleanVariable(boolean value) {
        super(value);
    }

    /**
     * Returns the primitive type for this Variable
     *
     * @return primitive type value
     */
    public boolean primitive() {
        // Unboxing throws NullPointerException if a null Boolean was wrapped.
        return getValue().booleanValue();
    }

    /**
     * Perform logical not of this Variable.
     *
     * @return new BooleanVariable containing the logical NOT of this Variable.
     */
    public BooleanVariable not() {
        // Returns a new variable, and this one is not changed.
        return new BooleanVariable(!(getValue().booleanValue()));
    }

	@Override
	public StringLiteral toStringValue() throws TypeMismatchException {
		// String.valueOf tolerates null and gives "null", unlike the numeric conversions.
		return new StringLiteral(String.valueOf(this.getValue()));
	}

	@Override
	public ByteLiteral toByteValue() throws TypeMismatchException {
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
		// Holds a single byte, 1 for true and 0 for false.
		return new ByteFieldLiteral(
				new ByteCollection((byte)(this.getValue() ? 1 : 0), 1));
	}

}

package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public class ByteReference extends ByteVariable {
	
	private static final long serialVersionUID = 1L;

	public ByteReference() {
		this((byte)0);
	}
	
	/**
     * Constructor passes a Byte object up to GuardedValue
     *
     * @param value value of the object
     */
    public ByteReference(Byte value) {
        super(value);
    }
    
    /**
     * Constructor passes up an integer to be converted to a Byte.  We will only maintain lower 8 bits 
     *
     * @param value value of the object
     */
    public ByteReference(Integer value) {
        // Masking keeps the low 8 bits, so 256 becomes 0 and 255 becomes -1. A null Integer throws
        // on unboxing.
        super((byte)(value.intValue() & 0xFF));
    }
    
    /**
     * Constructor passes up an integer to be converted to a Byte.  We will only maintain lower 8 bits 
     *
     * @param value value of the object
     */
    public ByteReference(int value) {
        super((byte)(value & 0xFF));
    }

	public ByteReference(byte value) {
		super(value);
	}

	@Override
	public void setValue(Integer value) {
		super.setValue(new ByteReference(value));
	}
	
	@Override
	public byte primitive() {
	   // Auto-unboxes, so a null wrapped Byte throws here.
	   return getValue();
	}
	
	public synchronized String toString() {
        // Unlike toStringValue, this throws when the wrapped Byte is null.
        return getValue().toString(); 
    }
	
	@Override
	public StringLiteral toStringValue() throws TypeMismatchException {
		return new StringLiteral(String.valueOf(this.getValue()));
	}

	@Override
	public ByteLiteral toByteValue() throws TypeMismatchException {
		return of(this.getValue().byteValue());
	}

	@Override
	public IntegerLiteral toIntegerValue() throws TypeMismatchException {
		Byte value = this.getValue();
		try {
			// The byte is sign-extended, so a stored 0xFF yields -1, not 255.
			return of((long)value.byteValue());
		} catch (NumberFormatException nfe) {
			throw new TypeMismatchException(
					"Unable to convert integer value to integer, value was: " + value);
		}
	}

	@Override
	public FloatLiteral toFloatValue() throws TypeMismatchException {
		Byte value = this.getValue();
		try {
			// The same sign extension applies, so 0xFF gives -1.0f.
			return of((float)value.byteValue());
		} catch (NumberFormatException nfe) {
			throw new TypeMismatchException(
					"Unable to convert integer value to float, value was: " + value);
		}
	}

	@Override
	public BooleanLiteral toBooleanValue() throws TypeMismatchException {
		Byte value = this.getValue();
		// Only 0 and 1 convert. Any other byte, such as 2 or -1, throws TypeMismatchException.
		if(value.byteValue() == 0) {
			return of(false);
		} else if(value.byteValue() == 1) {
			return of(true);
		}
		throw new TypeMismatchException(
			"Unable to convert integer value to boolean, value was: " + value);
	}

	@Override
	public ByteFieldLiteral toByteFieldValue()
			throws TypeMismatchException {
		// A one-byte field holding the raw stored value.
		return new ByteFieldLiteral(new ByteCollection(this.getValue(), 1));
	}

}

package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.ValueConvertor;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * ByteVariable wraps a Byte; the wrapped value <em>is</em> mutable.
 */
public class ByteVariable extends GuardedValue<Byte> implements ValueConvertor {
	
	private static final long serialVersionUID = 1L;
	
	 /**
     * Default constructor
     */
	public ByteVariable() {
        // Defaults to 0 rather than null.
        this((byte)0);
    }
	
	/**
     * Constructor passes a Byte object up to GuardedValue
     *
     * @param value value of the object
     */
    public ByteVariable(Byte value) {
        super(value);
    }
    
    /**
     * Constructor passes up an integer and converts to a Byte.  Only the lower 8 bits are kept
     *
     * @param value value of the object
     */
    public ByteVariable(Integer value) {
        // Masking keeps only the low 8 bits, and the cast then makes them signed, so 200 becomes
        // -56 and 256 becomes 0. A null Integer throws on unboxing.
        super((byte)(value.intValue() & 0xFF));
    }
    
    /**
     * Constructor passes up an integer and converts to a Byte.  Only the lower 8 bits are kept
     *
     * @param value value of the object
     */
    public ByteVariable(int value) {
        super((byte)(value & 0xFF));
    }

	public ByteVariable(byte value) {
		super(value);
	}

	/**
     * Setter for the Byte value; keeps int/byte translation in here
     *
     * @param value int from OTX to be converted to Byte
     */
	public void setValue(Integer value) {
		super.setValue(new ByteVariable(value));
	}
	
	/**
     * Gets the primitive value as a byte
     *
     * @return primitive representation of the wrapped Byte object
     */
	public  byte primitive() {
	   // Auto-unboxes, so a null wrapped Byte throws NullPointerException.
	   return getValue();
	}
	
	public synchronized String toString() {
        // Throws on a null wrapped Byte, whereas toStringValue returns "null".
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
			// Widening sign-extends, so a stored 0xFF yields -1, not 255.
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
			// Also signed, so a stored 0x80 yields -128.0f.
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

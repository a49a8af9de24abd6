package com.melbevan.etis.runtime.apps.otx.utils.types.common;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OutOfBoundsException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.UnknownEncodingException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.ValueConvertor;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteOrder;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.EncodingType;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.LazyByteCollection;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.SignedBinaryCodec;
import com.melbevan.etis.runtime.utils.io.codec.SignedIntegerCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * I represent a {@link ByteCollection} found within OTX.
 */
public class ByteFieldVariable extends GuardedValue<ByteCollection> implements ValueConvertor {

	private static final long serialVersionUID = 1L;

	/**
     * Creates a new byte field.
     */
    public ByteFieldVariable() {
        // An empty collection of size 0 is the default value.
        this(new ByteCollection(0));
    }

    /**
     * Creates a new byte field.
     * @param value
     *            The string to parse into a collection of bytes.
     */
    public ByteFieldVariable(final String value) {
        super(ByteCollection.parse(value));
    }

    /**
     * Creates a new byte field.
     * @param value
     *            The collection of bytes this byte field maps to.
     */
    public ByteFieldVariable(final ByteCollection value) {
        super(value);
    }

    /**
     * I return the underlying collection of bytes.
     * 
     * @return The collection of bytes.
     */
    public byte[] primitive() {
        return getValue().getArray(0);
    }

    /**
     * Sets the value of a byte field
     */
    public void setValue(final ByteLiteral value) {
        setValue(new ByteCollection(value.getValue().byteValue(), 1));
    }

    /**
     * Sets the value of a byte field
     */
    public void setValue(final ByteVariable value) {
        setValue(new ByteCollection(value.getValue().byteValue(), 1));
    }
    
    /**
     * Sets the value of a byte field
     */
    public void setValue(final Byte value) {
        setValue(new ByteCollection(value.byteValue(), 1));
    }

    /**
     * Sets the value of a byte field
     */
    public void setValue(final byte[] value) {
        // The array is wrapped via createWrap, so later changes to the caller's array may show in
        // this field.
        setValue(ByteCollection.createWrap(value));
    }
    
    /**
     * Sets the value of a byte field parsed from the given string.
     */
    public void setValue(final StringVariable value) {
        setValue(ByteCollection.parse(value.getValue()));
	}

	/**
     * Gets a substring starting at startAddress and going for length bytes.
     * 
     * @param startAddress
     *            The start address to read from.
     * @param length
     *            The number of bytes to read.
     * @return The subfield based on the provided arguments.
     */
    public synchronized ByteCollection getSubCollection(final GuardedValue<Long> startAddress, final GuardedValue<Long> length) {
        final int startAddr = startAddress.getValue().intValue();
        int subBytesLength = length.getValue().intValue();
        ByteCollection value = getValue();
        final int totalBytesLength;
        // A LazyByteCollection reports its length through getDataLengthInBytes, and that length
        // bounds the read instead of getSize.
        if (value instanceof LazyByteCollection){
        	LazyByteCollection lazyByteCollection = (LazyByteCollection) value;
        	totalBytesLength = lazyByteCollection.getDataLengthInBytes();
        }else{
        totalBytesLength = value.getSize();
        }
        // Reads that run past the end are cut at the end; start 4 and length 10 on 6 bytes read 2.
        // A start beyond the end makes the length negative.
        if (startAddr + subBytesLength >= totalBytesLength) {
            subBytesLength = totalBytesLength - startAddr;
        }
        final byte[] subBytes = value.getArray(startAddr, subBytesLength);

        return new ByteCollection(subBytes, subBytesLength);
    }
    
    /**
     * I create and initialize a BooleanLiteral object from the native value of this object.
     * @return The false value if this ByteField is empty and the true value otherwise.
     */
    @Override
    public BooleanLiteral toBooleanValue() throws TypeMismatchException {
        if (primitive().length == 0)
            return new BooleanLiteral(false);
        else
            return new BooleanLiteral(true);
    }
    
    /**
     * I create and initialize a FloatLiteral object from the native value of this object.
     * @return A floating point value of the native value of this object.
     * @throws OutOfBoundsException if the value is empty or longer than 4 bytes.
     */
    @Override
    public FloatLiteral toFloatValue() throws TypeMismatchException, OutOfBoundsException 
    {
        byte[] bytes = this.primitive();
        
        if (bytes.length == 0) {
        	throw new OutOfBoundsException("Cannot convert an empty value.");
        }
        else if (bytes.length > 4){
        	throw new OutOfBoundsException("Max number of bytes (4) exceeded: "+ bytes.length);
        }
        else
        {
	        int intBits = 0;
	        
	        // Big-endian packing into the int's low bytes; fewer than 4 bytes leave the high bits
	        // zero, so the result is not a shortened float.
	        for (int i = 0; i < bytes.length; ++i)
	        	intBits += (bytes[i]&0x000000FF) << (0x08*(bytes.length-i-1));
	        
	        return new FloatLiteral(Float.intBitsToFloat(intBits));
        }	
    }
    
    /**
     * Conversion to a ByteLiteral is not supported.
     * @throws TypeMismatchException always.
     */
    @Override
    public ByteLiteral toByteValue() throws TypeMismatchException {
    	// Always throws, whatever the content.
    	throw new TypeMismatchException("Conversion from ByteField to Float not currently supported.");
    }
    
    /**
     * I create and initialize an IntegerLiteral object from the native value of this object.
     * @return An integer of the native value of this object.
     * @throws OutOfBoundsException if the size is not between 1 and 8 inclusive.
     */
    @Override
    public IntegerLiteral toIntegerValue() throws TypeMismatchException, OutOfBoundsException {
        final byte[] bytes = this.primitive();
        
        if (bytes.length == 0) {
        	throw new OutOfBoundsException("Cannot convert an empty value.");
        }
        else if (bytes.length > 8){
        	throw new OutOfBoundsException("Max number of bytes (8) exceeded: "+ bytes.length);
        }
        else
        {   
	        long result = 0;
	        // Big-endian, unsigned per byte; 01 02 gives 258. A full 8 bytes with the top bit set
	        // wraps negative in the long.
	        for (int i = 0; i < bytes.length; ++i)
	        	result += ((long)(bytes[i]&0x00ff)) << (0x08*(bytes.length-i-1));

	        return new IntegerLiteral(result);
        }	
    }
    
    /**
     * I create and initialize a StringLiteral object from the native value of this object.
     * @return A String of the native value of this object.
     * @throws OutOfBoundsException if the bytes are not valid UTF-8.
     */
    @Override
    public StringLiteral toStringValue() throws TypeMismatchException, OutOfBoundsException {
        // A CharsetDecoder is used so invalid UTF-8 raises CharacterCodingException rather than
        // being replaced silently.
        final Charset cs = (Charset.availableCharsets()).get("UTF-8");
        final CharsetDecoder cd = cs.newDecoder();
        try {
            final CharBuffer cb = cd.decode(ByteBuffer.wrap(primitive()));
            return of(cb.toString());
        } catch (CharacterCodingException e) {
            throw new OutOfBoundsException("Failed to convert ByteField to UTF-8 string");
        }
    }

	/**
     * I create and initialize a ByteFieldLiteral object from the native value of this object.
     * @return A ByteFieldLiteral of the native value of this object.
     */
    @Override
	public ByteFieldLiteral toByteFieldValue() throws TypeMismatchException {
		return new ByteFieldLiteral(getValue());
	}

    /**
     * Returns the length of the ByteField.
     * 
     * @return The length of the ByteField.
     */
    public IntegerLiteral getSize() {
        return new IntegerLiteral(getValue().getSize());
    }

    /**
     * Appends a ByteField argument onto the current ByteField.
     * 
     * <blockquote>
     * 
     * {@dot
     * 
     * digraph example {
     * 
     * node [style="filled"];
     * 
     * this [label="this:\n<this>(1) this\"(2) abcdef(3)abcdef\nthis\"abc\ndef abc def\nabcdef", color="green"];
     * 
     * cat [shape="octagon",color="green"];
     * 
     * this -> cat;
     * 
     * byteFields [label="byteFields:\n<arg0>(1) this\"(2) abcdef(3)abcdef\nthis\"abc\ndef abc def\nabcdef", color="blue"];
     * 
     * byteFields -> cat;
     * 
     * cat -> this [label="modify",constraint="false",color="green"];
     * 
     * result [label="result:\n<return>(1) this\"(2) abcdef(3)abcdef\nthis\"abc\ndef abc def\nabcdef(3)this\"this\"", color="red"];
     * 
     * cat -> result;
     * 
     * }
     * 
     * }
     * 
     * </blockquote>
     * 
     * @param byteField
     *            The arguments to append to the current ByteField.
     * @return The combined ByteField.
     */
    public synchronized ByteCollection appendByteField(ByteFieldVariable... byteField) {
        // One extra slot keeps this field's bytes first, with the arguments following in the order
        // given.
        final ByteCollection[] byteCollection = new ByteCollection[byteField.length + 1];
        int i = 0;
        byteCollection[i] = getValue();
        for (ByteFieldVariable byteFieldLiteral : byteField) {
            i++;
            byteCollection[i] = byteFieldLiteral.getValue();
        }
        // Unlike ByteFieldReference, this stores the joined bytes as this field's value and
        // returns that same collection.
        setValue(ByteCollection.cat(byteCollection));
        return getValue();
    }

    /**
     * Replaces a substring within the current ByteField.
     * 
     * <blockquote>
     * 
     * {@dot
     * 
     * digraph example {
     * 
     * node [style="filled"];
     * 
     * this [label="this:\n<this>(1) this\"(2) abcdef(3)abcdef\nthis\"abc\ndef abc def\nabcdef", color="green"];
     * 
     * replace [shape="octagon",color="green"];
     * 
     * this -> replace;
     * 
     * byteField [label="byteField:\n<arg0>(1) this\"(2) abcdef(3)abcdef\nthis\"abc\ndef abc def\nabcdef", color="blue"];
     * 
     * byteField -> replace;
     * 
     * replace -> this [label="modify",constraint="false",color="green"];
     * 
     * result [label="result:\n<return>(1) this\"(1) this\"(3)abcdef(3)abcdef\nthis\"abc\ndef abc def\nabcdef", color="red"];
     * 
     * replace -> result;
     * 
     * }
     * 
     * }
     * 
     * </blockquote>
     * 
     * @param byteField
     *            The byte field in {@code argument} 1 containing the substring to insert in {@code this}.
     * @param startAddress
     *            The start address that represents where to insert the replacement substring (number of bytes before
     *            substring is inserted).
     * @return The updated ByteField after substring replacement.
     */
    public synchronized ByteCollection replaceSubByteField(ByteFieldVariable byteField,
            final GuardedValue<Long> startAddress) {
        // The collection is overwritten in place; setValue then stores the same object again.
        final ByteCollection temp = getValue();
        // The byte address times 8 gives the bit index, so address 2 is bit 16. The length is the
        // whole size of the given field.
        temp.overwrite(new BitIndex((startAddress.getValue().intValue() * 8)), new DataLength(byteField.getSize().getValue()
                .intValue(), LengthUnit.BYTE), byteField.getValue());
        setValue(temp);
        return getValue();
    }

    /**
     * I retrieve a substring from {@code this} ByteField.
     * @param startAddress
     *            The start address of the ByteField to read from.
     * @param length
     *            The length of the substring to read.
     * @return The substring of the ByteField.
     */
    public ByteFieldLiteral getSubByteField(final GuardedValue<Long> startAddress,
            final GuardedValue<Long> length) {
        return new ByteFieldLiteral(getSubCollection(startAddress, length));
    }
    
    /**
     * I decode this ByteField using the given String encoding.
     * @param encoding
     *            The encoding to use for decoding.
     * @return The decoded String Variable.
     * @throws UnknownEncodingException
     *             Throws this exception if an unknown encoding was provided.
     */
    public synchronized StringVariable decode(final GuardedValue<String> encoding) throws UnknownEncodingException {
    	ByteCollection value = getValue();
        // HEX is matched exactly and gives a hex dump, not a charset decode.
        if ("HEX".equals(encoding.getValue()))
            return of(value.toString(true, null, null, null));

        try {
            // new String swaps malformed bytes for replacement characters; only an unknown
            // encoding name throws.
            return new StringVariable(new String(value.toArray(), encoding.getValue()));
        } catch (final UnsupportedEncodingException e) {
            throw new UnknownEncodingException("Unknown encoding: " + encoding);
        }
    }
    
    /**
	 * I decode this ByteField using the given String encoding and throw exception if unknown characters
	 * are found when using an encoding such as UTF-8.
	 * 
	 * @param encoding
	 *            The encoding to use for decoding.
	 * @return The decoded String Variable.
	 * @throws UnknownEncodingException
	 *             Throws this exception if an unknown encoding was provided.
	 */
	public synchronized StringVariable decodeStrict(final GuardedValue<String> encoding) throws UnknownEncodingException {
		ByteCollection value = getValue();
		if ("HEX".equals(encoding.getValue()))
			return of(value.toString(true, null, null, null));

		try {
			// decode bytes using a character set
			String decodedString = new String(value.toArray(), encoding.getValue());

			// throw exception if unknown characters found
			// alternative approach would normalize with replacement character and provide exception details
			StringBuffer sb = new StringBuffer();
			// The loop bound counts code points, but codePointAt and extract take i as a char or
			// byte index, so these match only when each character is one char and one byte.
			for (int i = 0; i < decodedString.codePointCount(0, decodedString.length()); i++) {
				int codePoint = decodedString.codePointAt(i);
				int charType = Character.getType(codePoint);

				// character categories treated as undecodable
				switch (charType) {
				// Control, format, private-use, surrogate, unassigned and other-symbol characters
				// are all rejected; the replacement character falls under other symbol, so
				// malformed input is caught here.
				case Character.UNASSIGNED:
				case Character.CONTROL:
				case Character.FORMAT:
				case Character.PRIVATE_USE:
				case Character.SURROGATE:
				case Character.OTHER_SYMBOL:
					// store relevant detail that aids troubleshooting (i.e. character offset and value)
					// only decode the single character of interest to prevent additional failures
					sb.append(String.format(" {%d: %s}", Integer.valueOf(i),
							value.extract(i, 1).toString(true, "0x", null, null)));
					break;
				default:
					break;
				}
			}
			// Every bad position is gathered first, so one exception lists them all.
			if (sb.length() > 0) {
				throw new UnknownEncodingException(String.format(
						"Failed to decode unknown characters, index-value pairs: %s", sb));
			}
			return new StringVariable(decodedString);

		} catch (final UnsupportedEncodingException e) {
			throw new UnknownEncodingException("Unknown encoding: " + encoding);
		}
	}

	/**
	 * I retrieve a single bit from {@code this} ByteField.
	 * @param index
	 *            The byte index of the bit.
	 * @param position
	 *            The position of the bit within that byte.
	 * @return True if and only if the retrieved bit is true.
	 */
	public boolean getBit(final GuardedValue<Long> index, final GuardedValue<Long> position){
		// The index is a byte index and position is the bit inside that byte; the bit order comes
		// from ByteCollection.getBit.
		return getValue().getBit(index.getValue().intValue(), position.getValue().intValue());
	}
  
	/**
	 * I shift this ByteField to the left by the given amount.
	 * @param differenceAmount The amount to shift to the left
	 */
	public synchronized void shiftLeft(final GuardedValue<Long> differenceAmount){
	    // A left shift is passed as a negative amount to shift, and it changes the held collection
	    // in place.
	    getValue().shift(-differenceAmount.getValue().intValue());
	}
	
	 /**
	 * I shift this ByteField to the right by the given amount.
	 * @param differenceAmount The amount to shift to the right
 	 */
	public synchronized void shiftRight(final GuardedValue<Long> differenceAmount){
		// A positive amount to shift is a right shift, applied in place.
		getValue().shift(differenceAmount.getValue().intValue());
	}
	
	/**
	 * I set a single bit of this ByteField.
	 * @param index The byte index of the bit
	 * @param position The position of the bit within that byte
	 * @param value The value we want to set to
	 */
	public synchronized void setBit(final GuardedValue<Long> index, final GuardedValue<Long> position, final GuardedValue<Boolean> value){
		// This changes the held collection in place, with no new value set.
		getValue().setBit(index.getValue().intValue(), position.getValue().intValue(),
		        value.getValue().booleanValue());
	}

	/**
	 * Decodes 1 to 8 bytes as an integer, using the named encoding type and byte order.
	 */
	public IntegerLiteral decodeInteger(final GuardedValue<String> encodingTypeParam, final GuardedValue<String> byteOrderTypeParam) throws DataDecodingException, OutOfBoundsException {
		final byte[] bytes = this.getValue().toArray().clone();
		if (bytes.length == 0 || bytes.length > 8){
			throw new OutOfBoundsException("ByteField of this size (" + bytes.length + ") cannot be decoded.");
        }
		
		// The codecs take byteBuffer.array(), the raw array, so for little-endian the bytes of this
		// copy are reversed below.
		final ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		
		// set the byte order
		switch (ByteOrder.fromString(byteOrderTypeParam.getValue())) {
        case LITTLE_ENDIAN:
            byteBuffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            org.apache.commons.lang.ArrayUtils.reverse(bytes);
            break;
        case BIG_ENDIAN:
            byteBuffer.order(java.nio.ByteOrder.BIG_ENDIAN);
            break;
        case MIXED_ENDIAN:
            // A mixed byte order is rejected before the encoding type is looked at.
            throw new DataDecodingException(ByteOrder.MIXED_ENDIAN.getByteOrder() + " is not supported.");
        default:
            break;
		}

		// decode using specified encoding type
        switch (EncodingType.fromString(encodingTypeParam.getValue())) {
		case UNSIGNED:
		    return new IntegerLiteral(UnsignedIntegerCodec.SINGLETON.decodeRaw(byteBuffer.array()));
		case SIGNED_BINARY:
		    return new IntegerLiteral(SignedBinaryCodec.SINGLETON.decodeRaw(byteBuffer.array()));
		case TWOS_COMPLEMENT:
		    // The two's complement codec is given an offset and a length covering the whole array.
		    return new IntegerLiteral(SignedIntegerCodec.SINGLETON.decodeRaw(byteBuffer.array(),0,byteBuffer.array().length));
		default:
			// encoding type not supported
			throw new DataDecodingException("Decoding failed using encoding type "
			        + EncodingType.fromString(encodingTypeParam.getValue()).getEncodingType()
			        + " and byte order " + ByteOrder.fromString(byteOrderTypeParam.getValue()).getByteOrder());
		}
		
	}
    
}

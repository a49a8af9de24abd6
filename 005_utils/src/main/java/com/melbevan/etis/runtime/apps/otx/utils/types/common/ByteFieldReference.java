package com.melbevan.etis.runtime.apps.otx.utils.types.common;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OutOfBoundsException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.UnknownEncodingException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringReference;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * I represent a {@link ByteCollection} found within OTX.
 */
public class ByteFieldReference extends ByteFieldVariable {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new byte field.
     */
    public ByteFieldReference() {
        this(new ByteCollection(0));
    }

    /**
     * Creates a new byte field.
     * @param value
     *            The string to parse into a collection of bytes.
     */
    public ByteFieldReference(final String value) {
        super(ByteCollection.parse(value));
    }

    /**
     * Creates a new byte field.
     * @param value
     *            The collection of bytes this byte field maps to.
     */
    public ByteFieldReference(final ByteCollection value) {
        super(value);
    }

    /**
     * I return the underlying collection of bytes.
     * 
     * @return The collection of bytes.
     */
    @Override
    public byte[] primitive() {
        return getValue().getArray(0);
    }

    /**
     * Sets the value of a byte field
     */
    @Override
    public void setValue(final ByteLiteral value) {
        setValue(new ByteCollection(value.getValue().byteValue(), 1));
    }

    /**
     * Sets the value of a byte field
     */
    public void setValue(final ByteReference value) {
        setValue(new ByteCollection(value.getValue().byteValue(), 1));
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
    @Override
    public synchronized ByteCollection getSubCollection(final GuardedValue<Long> startAddress, final GuardedValue<Long> length) {
        // Long values are cut to int with intValue, so addresses above the int range wrap before
        // any check.
        final int startAddr = startAddress.getValue().intValue();
        int subBytesLength = length.getValue().intValue();
        final int totalBytesLength = getValue().getSize();
        // The length is clamped so the read stops at the end of the field; with size 6, start 4
        // and length 10, only 2 bytes are read. A start past the end gives a negative length here.
        if (startAddr + subBytesLength >= totalBytesLength) {
            subBytesLength = totalBytesLength - startAddr;
        }
        // The ByteCollection size is used directly here, unlike ByteFieldVariable, which asks a
        // LazyByteCollection for its data length instead.
        final byte[] subBytes = getValue().getArray(startAddr, subBytesLength);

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
	        // The float is built from at most 4 bytes, since more would not fit an int's 32 bits.
	        int intBits = 0;
	        
	        // Bytes are read big-endian: the first byte lands in the highest position. With fewer
	        // than 4 bytes the high bits stay zero, so bytes 3F 80 give bits 0x3F80, a tiny
	        // denormal, not 1.0.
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
    	// This always throws, whatever the content, and the message names Float even though the
    	// target is a byte.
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
	        // Up to 8 bytes are combined big-endian into a long; bytes 01 02 give 258. Eight bytes
	        // with the top bit set come out negative, since the long has no spare bit.
	        long result = 0;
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
        // Decoding goes through a CharsetDecoder rather than new String, so malformed UTF-8 throws
        // instead of being swapped for replacement characters.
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
		// The new literal is built on the same ByteCollection this field holds, so no copy is made
		// here.
		return new ByteFieldLiteral(getValue());
	}

    /**
     * Returns the length of the ByteField.
     * 
     * @return The length of the ByteField.
     */
    @Override
    public synchronized IntegerLiteral getSize() {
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
    public synchronized ByteFieldReference appendByteField(ByteFieldReference... byteField) {
        // Slot 0 holds this field's bytes and the arguments follow in order, so the result starts
        // with this field's content.
        final ByteCollection[] byteCollection = new ByteCollection[byteField.length + 1];
        int i = 0;
        byteCollection[i] = getValue();
        for (ByteFieldReference byteFieldLiteral : byteField) {
            i++;
            byteCollection[i] = byteFieldLiteral.getValue();
        }
        // Unlike the ByteFieldVariable version, this returns a new reference and does not set this
        // object's value.
        return new ByteFieldReference(ByteCollection.cat(byteCollection));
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
    public synchronized ByteFieldReference replaceSubByteField(ByteFieldReference byteField,
            final GuardedValue<Long> startAddress) {
        // The held collection is overwritten in place, so this field changes too, and the returned
        // reference shares the same collection.
        final ByteCollection temp = getValue();
        // The byte address is turned into a bit index by times 8; address 3 becomes bit 24. The
        // write covers the full size of the given field.
        temp.overwrite(new BitIndex((startAddress.getValue().intValue() * 8)), new DataLength(byteField.getSize().getValue()
                .intValue(), LengthUnit.BYTE), byteField.getValue());
        return new ByteFieldReference(temp);
    }

    /**
     * I retrieve a substring from {@code this} ByteField.
     * @param startAddress
     *            The start address of the ByteField to read from.
     * @param length
     *            The length of the substring to read.
     * @return The substring of the ByteField.
     */
    @Override
    public synchronized ByteFieldLiteral getSubByteField(final GuardedValue<Long> startAddress,
            final GuardedValue<Long> length) {
        return new ByteFieldLiteral(getSubCollection(startAddress, length));
    }

    /**
     * I decode this ByteField using the given String encoding.
     * @param encoding
     *            The encoding to use for decoding.
     * @return The decoded String.
     * @throws UnknownEncodingException
     *             Throws this exception if an unknown encoding was provided.
     */
    @Override
    public synchronized StringReference decode(final GuardedValue<String> encoding) throws UnknownEncodingException {
        // HEX is matched exactly and case-sensitively, and it renders the bytes as hex text rather
        // than decoding a charset.
        if ("HEX".equals(encoding.getValue()))
            return of(getValue().toString(true, null, null, null));

        try {
            // new String with a charset name replaces malformed input, so bad bytes do not throw
            // here; only an unknown charset name does.
            return new StringReference(new String(getValue().toArray(), encoding.getValue()));
        } catch (final UnsupportedEncodingException e) {
            throw new UnknownEncodingException("Unknown encoding: " + encoding);
        }
    }
    
}

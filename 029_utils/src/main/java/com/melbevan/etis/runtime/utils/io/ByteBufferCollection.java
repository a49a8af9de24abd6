package com.melbevan.etis.runtime.utils.io;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A fixed-size byte sequence backed by a heap ByteBuffer; the buffer's capacity is the size, so
 * every resize swaps in a new buffer rather than growing it in place.
 */
public class ByteBufferCollection implements Iterable<Byte>, Cloneable, Comparable<ByteBufferCollection>, Serializable {

	private static final long serialVersionUID = -5043978631150074953L;
	
	private static final String ZERO = "0";
	private static final String ZEROX = "0x";
	private static final String SPLIT_PATTERN = ",|\\s";
	private static final Pattern TOKENIZE_PATTERN = Pattern.compile(".{2}");
	
	private transient ByteBuffer arr;
	
	public ByteBufferCollection() {
		super();
		this.arr = ByteBuffer.allocate(0);
	}
	
	public ByteBufferCollection( int size ) {
		super();
		try{
			this.arr = ByteBuffer.allocate(size);
		} catch( IllegalArgumentException err ){
			// ByteBuffer.allocate reports a negative size as IllegalArgumentException; callers of
			// this class see NegativeArraySizeException instead.
			throw new NegativeArraySizeException("ByteBufferCollection() constructed with negative sized buffer " + size);
		}
	}
	
	private ByteBufferCollection( byte[] data ){
		this.arr = ByteBuffer.wrap( data );
	}
	
	private void writeObject( ObjectOutputStream out ) throws IOException {
		out.defaultWriteObject();
		out.writeObject( this.arr.array() );
	}
	
	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		this.arr = ByteBuffer.wrap( (byte[]) in.readObject() );
	}
	
	/**
	 * Fills the collection with the value provided
	 *
	 * @param b
	 *  value to fill the collection
	 * @param size
	 *  number of bytes that the collection should be filled with b
	 */
	public ByteBufferCollection( byte b, int size ){
	    this( size );
        // The buffer is array-backed here because it came from allocate, so filling the array
        // fills the collection.
        Arrays.fill(this.arr.array(), b);
	}
	
	/**
	 * Fills the collection with the values provided. This method will repeat the values provided in the same
	 * order for the size.
	 * 
	 * @param template
	 *       an array of byte values to repeatedly and sequentially put into the collection
	 *       of byte values that will be the initial value of the collection
	 * @param size
	 *       number of bytes that the collection should initially be filled with
	 */
	public ByteBufferCollection( byte[] template, int size ){
	    this( size );
        if ( template == null || template.length == 0 ) {
            throw new IllegalArgumentException("Template cannot be null or 0 length");
        }
        
        int templateRpts = size / template.length;
        for ( int i = 0; i < templateRpts; i++ ){
            this.arr.put(template);
        }

        // When the template is longer than size, this is size % template.length; otherwise it is
        // what is left after the whole repeats. For example, size 5 with a 2-byte template gives 2
        // repeats and remainder 1; size 1 with a 3-byte template gives 0 repeats and remainder 1.
        int remainder = templateRpts == 0 ? 
          size % ((templateRpts+1) * template.length) : 
              size % (templateRpts * template.length);
        // The puts above move the buffer position to size, so getSize and getByte are unaffected,
        // but toByteBuffer has to rewind before the contents are read relatively.
        this.arr.put(template, 0, remainder);
	}
	
	public static ByteBufferCollection createCopy( byte[] data ){
		byte[] tmp = new byte[data.length];
		System.arraycopy( data , 0, tmp, 0, data.length);
		return new ByteBufferCollection( tmp );
	}
	
	public static ByteBufferCollection createCopy( Byte[] data, byte valueForNull ){
		byte[] tmp = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
		    if (data[i] != null) {
		        tmp[i] = data[i];
		    } else {
		        tmp[i] = valueForNull;
		    }
		}

		return new ByteBufferCollection(tmp);
	}

	public static ByteBufferCollection createCopy( Byte[] data ) {
	    return createCopy(data, (byte)0);
	}

	/**
	 * The collection shares the caller's array, so later changes on either side are visible to the
	 * other. createCopy and createFrom do not share.
	 */
	public static ByteBufferCollection createWrap( byte[] data ){
		return new ByteBufferCollection( data );
	}
	
	public static ByteBufferCollection createFrom( ByteBuffer buffer ){
		return new ByteBufferCollection( asBytes(buffer));
	}
	
	public static byte[] asBytes(ByteBuffer buffer){
		byte[] tmp = new byte[buffer.remaining()];
		
		// This consumes the buffer: its position advances to its limit.
		buffer.get(tmp);
		
		return tmp;
	}
	
	/**
	 * Parses the hex value string using radix = 16; prepends each token with '0'
	 * if its length is not a multiple of two. Tokens are delimited by comma or whitespace.
	 * ex: 0x9 --> 09; 0x9 AB --> 09 AB; 0x9,8AB --> 09 08AB; 0x9 8 AB --> 09 08  AB 
	 * 
	 * @param bytes 
	 * The hex values as a hex string.
	 * 
	 * @return A ByteBufferCollection containing the bytes
	 */
	public static ByteBufferCollection parse( String bytes ){
		List<String> individualBytes = tokenize(bytes);
		byte[] raw = new byte[individualBytes.size()];
		for( int i = 0; i < raw.length; i++ ){
			// Each token has exactly two hex digits, so values 0..255 are possible; casting maps
			// "FF" to -1.
			raw[i] = (byte) Integer.parseInt(individualBytes.get(i), 16);
		}
		return new ByteBufferCollection( raw );
	}
	
	static List<String> tokenize(String bytes) {
        List<String> individual = new ArrayList<String>();
        // The 0x prefix is removed only at the very start of the string, not in front of later
        // tokens.
        if (bytes.indexOf(ZEROX) == 0) {
			bytes = bytes.substring(2);
        }

        // Consecutive delimiters produce empty tokens; their length is even, so they add no bytes.
        String [] split = bytes.split(SPLIT_PATTERN); 
        for (String s : split) {
            // An odd-length token is padded on the left, so "8AB" becomes "08AB" and yields 08
            // then AB.
            if (s.length() % 2 != 0) {
                s = ZERO.concat(s);
            }

            Matcher matcher = TOKENIZE_PATTERN.matcher(s);
            while (matcher.find()) {
                individual.add(s.substring(matcher.start(), matcher.end()));
            }
        }
        return individual;
    }
	
	public byte[] getArray( int index ){
		return this.getArray( index, this.getSize() - index );
	}
	
	public byte[] getArray( int index, int length ){
		byte[] result = new byte[length];
		System.arraycopy(this.arr.array(), index, result, 0, length);
		return result;
	}
	
	/**
	 * <p>The ByteBufferCollection is backed by a ByteBuffer.  This method will return
	 * the underlying byte[] used by the ByteBuffer.  Using this array is not recommended
	 * unless you absolutely need to, rather you should utilize the getArray method that
	 * will return a copy of the specific contents of the array.  This provides access to
	 * the underlying byte[].  Modifications to this will change the results of the ByteBuffermethods.</p>
	 * 
	 * <p>If this object was constructed using the ByteBufferCollection( byte[] ) constructor
	 * then the reference passed in should be what comes out of this method.</p>
	 * 
	 * @return The underlying array of bytes stored.
	 */
	public byte[] toArray(){
		return this.arr.array();
	}
	
	public ByteBuffer toByteBuffer(){
	    // This returns the internal buffer itself; changes through it, including position changes,
	    // affect this collection.
	    this.arr.rewind();
		return this.arr;
	}
	
	public ByteBuffer toByteBuffer(int startIndex, int length) {
		// This is a new view over the same array, so writes through it change this collection.
		return ByteBuffer.wrap(arr.array(), startIndex, length);
	}
	
	public BitSet asBitSet(){
		// Bit 0 is the least significant bit of the last byte, so bit numbering runs from the end
		// of the array. With 2 bytes, bit 9 is bit 1 of byte 0.
		BitSet bits = new BitSet(arr.capacity() * 8);
		for(int i = 0; i < arr.capacity() * 8; i++){
			// The byte is sign-extended, but the mask keeps only one bit, so the result stays
			// non-negative; bit 7 gives 128 and still counts as set.
			if( ( arr.get(arr.capacity() - i / 8 - 1 ) & ( 1 << (i % 8) ) ) > 0 ){
				bits.set(i);
			}
		}
		return bits;			
	}
	
	/**
	 * Gets the byte found at index provided
	 * 
	 * @param index
	 *  the index in the collection that the byte will be returned
	 * @return
	 *  byte found at the index
	 */
	public byte getByte( int index ){
		return this.arr.get(index);
	}
	
	/**
	 * Sets a byte in the collection
	 * 
	 * @param index
	 *  index in the collection that value should be set
	 * @param b
	 *  byte to set in the collection
	 * @return
	 *  the byte that was replaced
	 */
	public byte setByte( int index, byte b ){
		byte original = this.arr.get(index);
		this.arr.put(index, b);
		return original;
	}
	
	/**
	 * Sets the contents of the collection, starting a target index, using the contents of the source array.
	 * The index is the index in this collection that the start the source array data.  Use srcStart to start
	 * at another point in the source array.  If this collection's size is not large enough to append
	 * the contents of the source array, then the size will be increased.
	 * 
	 * @param targetIndex
	 *   index in the collection where the start placing source array
	 * @param src
	 *   the array with the data that will be set in the collection
	 * @param srcIndex
	 *   index in the source array where to start the copy from
	 * @param length
	 *   the number of bytes to copy from the source array
	 * @return
	 *   the contents in the collection that will be overwritten
	 */
	public byte[] set( int targetIndex, byte[] src, int srcIndex, int length ){
		if( length < 0 ){
			throw new IndexOutOfBoundsException("Length cannot be < 0");
		}
		if( src == null ){
			throw new NullPointerException("Source array is null");
		}
		
		/* make sure the new byte array will fit */
		int requiredLength = targetIndex + length;
		// Growth uses little-endian setSize, so existing bytes stay in place and zeros are added
		// after them. Bytes returned for a newly grown region are therefore zeros.
		if ( this.getSize() < requiredLength ) {
			this.setSize( requiredLength );
		}

		// The old contents are read before the copy overwrites them.
		byte[] originals = this.getArray( targetIndex, length );
		
		System.arraycopy(src, srcIndex, this.arr.array(), targetIndex, length );
		return originals;
	}
	
	/**
	 * Gets the number of byte elements in this collection
	 * 
	 * @return
	 *  number of byte elements in the collection
	 */
	public int getSize(){
		return this.arr.capacity();
	}
	
	public int getBitLength() {
		return this.getSize() * 8;
	}
	
	/**
	 * Forces the size of the array to the amount indicated by the size parameter.  If the current size
	 * is larger than the size provided, then the collection will be truncated.  If the size value
	 * provided is larger than the current byte array, then the data will be padded.  The padding
	 * will be with zeros appended on the right side (end) of the array.
	 *
	 * 
	 * @param size
	 * 	final size of the array
	 */
	public void setSize( int size ){
		setSize(size, ByteOrder.LITTLE_ENDIAN);
	}
	
	/**
	 * Forces the size of the array to the amount indicated by the size parameter.  If the current size
	 * is larger than the size provided, then the collection will be truncated.  If the size value provided
	 * is larger than the current byte array, then the data will be padded.  The padding will either be
	 * added to the front (BIG_ENDIAN array) or the end (LITTLE_ENDIAN array). 
	 * 
	 * @param size
	 *  the size that the array will be resized to.
	 * @param order
	 *  the way that the data in the array should be formatted in order to resize it.
	 */
	public void setSize(int size, ByteOrder order){
		if (order == ByteOrder.BIG_ENDIAN) {
			ByteBuffer newArr = ByteBuffer.allocate(size);
			// For big-endian resizing the low-order tail is kept and padding goes at the front.
			// Shrinking 4 bytes to 2 copies from index 2 to index 0; growing 2 bytes to 4 copies
			// them to index 2.
			int destPos = size - Math.min(size, arr.capacity());
			int srcPos = arr.capacity() - Math.min(size, arr.capacity());
			System.arraycopy( this.arr.array(), srcPos, newArr.array(), destPos, Math.min(size, arr.capacity()) );
			this.arr = newArr;
		} else {
			ByteBuffer newArr = ByteBuffer.allocate(size);
			// For little-endian resizing the head is kept, and new bytes are zero at the end.
			System.arraycopy(this.arr.array(), 0, newArr.array(), 0, Math.min(size, arr.capacity()));
			this.arr = newArr;
		}
	}
	
	/**
	 * Returns a forward moving ListIterator.
	 *
	 *@return a ListIterator &lt;Byte&gt; designed to access ByteBufferCollection members in the forward direction
	 */
	public ListIterator <Byte> forwardIterator() {
		return new ForwardByteBufferCollectionIterator( 0 );
	}
	
	/**
	 *Returns a reversed moving ListIterator starting from the highest index.
	 *
	 *@return a ListIterator &lt;Byte&gt; designed to access ByteBufferCollection members in the backward direction
	 */
	public ListIterator <Byte> reverseIterator(){
		return new ReverseByteBufferCollectionIterator( this.arr.capacity() - 1 );
	}
	
	/**
	 *Returns a forward moving ListIterator starting from the specified start index to highest index.
	 *
	 *@param start an index for the iterator to start.
	 *@return a ListIterator &lt;Byte&gt; designed to access ByteBufferCollection members in the forward direction
	 */
	public ListIterator <Byte> iterator( int start ) {
		if( start < 0 || start > arr.capacity() ){
			throw new IndexOutOfBoundsException("start index must be a valid index in the byte collection [start=" + start + "]" );
		}
		return new ForwardByteBufferCollectionIterator( start );
	}
	
	/**
	 * Gets a iterator moving for the order provided by the parameter.  Returns reverseIterator() for 
	 * ByteOrder.BIG_ENDIAN because that is the 'natural' order for the byte array used in
	 * arithmetic operations.
	 * 
	 * @param order
	 * 	specifies the byte order for iterating over the array
	 * @return
	 *  forward iterator if ByteOrder.LITTLE_ENDIAN, backward iterator if ByteOrder.BIG_ENDIAN
	 */
	public ListIterator <Byte> forwardIterator(ByteOrder order){
		if (order == ByteOrder.BIG_ENDIAN) {
			return reverseIterator();
		}
		return forwardIterator();
	}

	public ListIterator <Byte> reverseIterator(ByteOrder order) {
	    if (order == ByteOrder.LITTLE_ENDIAN) {
	        return reverseIterator();
	    }
	    return forwardIterator();
	}
	
	/**
	 *Returns a forward moving ListIterator.
	 *
	 *@return a ListIterator &lt;Byte&gt; designed to access ByteBufferCollection members in the forward direction
	 */
	@Override
	public Iterator<Byte> iterator() {
		return new ForwardByteBufferCollectionIterator( 0 );
	}
	
	/**
	 * Gets the bit from the collection provided the bit index.  The index is relative to the whole 
	 * set of bytes in the collection.
	 * 
	 * @param bitIndex
	 * 	index of the bit to retrieve from the collection
	 * @return
	 * 	boolean
	 * @throws IndexOutOfBoundsException
	 * 	if there is no bit at that index
	 */
	public boolean getBit(int bitIndex) throws IndexOutOfBoundsException{
		// This uses the same numbering as asBitSet. With 4 bytes, bitIndex 10 reads bit 2 of byte
		// 1. A bitIndex at or beyond getBitLength gives a negative byte index, and getByte rejects
		// it.
		int byteIndex = arr.capacity() - 1 - (bitIndex / 8 );
		int offset = bitIndex % 8;
		
		byte bite = getByte(byteIndex);
		
		return BitUtils.getBit(bite, offset);
	}
	
	/**
	 * Sets a bit to on or off
	 * 
	 * @param bitIndex
	 *  Index of the bit in the collection (index from 0 to byte array length * 8 
	 * @param set
	 *  true if changing bit to 1, false if changing bit to 0
	 */
	public void setBit(int bitIndex, boolean set) throws IndexOutOfBoundsException {
		int byteIndex = arr.capacity() - 1 - (bitIndex / 8 );
		bitIndex = bitIndex % 8;

		byte bite = getByte(byteIndex);
		
		bite = BitUtils.setBit( bite, bitIndex, set );
		
		this.setByte( byteIndex, bite );
	}
	
	/**
	 * Returns the index of the most significant byte wrt to the order provided.
	 * This is the first byte that differs from the pad value, scanning from the
	 * most significant end.  If every byte equals the pad value, the index of
	 * the last byte scanned is returned.
	 * 
	 * @param order 
	 * 	whether to check left to right (big endian) or right to left (little endian)
	 * @param padValue
	 * 	the byte value treated as padding
	 * @return
	 * 	the index of the first byte that is not padding
	 */
	public int indexOfMSB(ByteOrder order, byte padValue) {
		// Big-endian scans forward from index 0 and little-endian scans backward from the last
		// index, so both start at the most significant end.
		ListIterator<Byte> iterator = reverseIterator(order);
		while (iterator.hasNext()) {
			byte b = (byte)iterator.next();
			if (b != padValue) {
				break;
			}
		}
		
		// With either iterator, previousIndex names the byte returned last: the first non-pad
		// byte, or the final byte scanned if every byte is padding. This requires at least one
		// byte.
		return iterator.previousIndex();
	}
	
	public int indexOfMSB(ByteOrder order){
		return indexOfMSB(order, (byte) 0); 
	}
	
	/**
	 * Trims the padding according to the order.  If order is BIG_ENDIAN, then the
	 * values to the left of the index of left-most non-pad byte value, left-to-right, will be removed.  If
	 * order is LITTLE_ENDIAN, then the values to the right of the index of the first non-pad value
	 * from the right, right-to-left will be removed.  If all values are padding, 
	 * a single byte remains.
	 * 
	 * @param order
	 * @param padValue
	 */
	public void trimPadding( ByteOrder order, byte padValue ){
		int index = indexOfMSB(order, padValue);
		
		if( order == ByteOrder.BIG_ENDIAN ){
			// This drops the leading pad bytes before the index and keeps the byte at the index.
			remove( 0, index );
		} else {
			// This drops everything after the index, so a collection made only of padding shrinks
			// to one byte.
			remove( index + 1, this.arr.capacity() - index - 1 );
		}
	}
	
	public void trimPadding( ByteOrder order ){
		int index = indexOfMSB(order);
		
		if( order == ByteOrder.BIG_ENDIAN ){
			remove( 0, index );
		} else {
			remove( index + 1, this.arr.capacity() - index - 1 );
		}
	}
	
	/**
	 * <p>Shifts all the bits to the right or left by the amount specified.</p> 
	 * 
	 * @param bitShift
	 * how much bits will be shifted. if positive value, shift right. if negative value, shift left
	 */
	public void shift(int bitShift) {
		// The sign is flipped so that a positive internal value means movement toward index 0 (a
		// left shift of the whole number) and a negative one means movement toward the end.
		bitShift = bitShift * -1;
		int wholeBytes = bitShift / 8;
		int bitsToShift = bitShift % 8;
		// Both shift directions use this mask. shift(-3) gives bitsToShift 3 and mask 0x07;
		// shift(3) gives bitsToShift -3 and mask 2^5-1 = 0x1F.
		int mask = (int) Math.pow(2, (bitsToShift < 0 ? (8 + bitsToShift) : bitsToShift)) -1;
		byte retBytes[] = new byte[arr.capacity()];
		// Bytes moved out past either end are dropped and the vacated bytes stay zero, so the size
		// never changes.
		int len = retBytes.length - Math.abs(wholeBytes);
		
		/* perform the shift */
		if (bitShift > 0) {
			System.arraycopy(arr.array(), wholeBytes, retBytes, 0, len);
			if (bitsToShift != 0) {
				for (int loop = 0; loop < retBytes.length; loop++) {
					retBytes[loop] = (byte)(retBytes[loop] << bitsToShift);
					if (loop+1 != retBytes.length) {
						// carry the high bits of the next byte in, masking off sign extension
						byte neighbour = (byte)((retBytes[loop+1] >> (8-bitsToShift)) & mask);
						retBytes[loop] += neighbour;
					}
				}
			}
		} else if (bitShift < 0) {
			System.arraycopy(arr.array(), 0, retBytes, Math.abs(wholeBytes), len);
			if (bitsToShift != 0) {
				for (int loop = (retBytes.length) - 1; loop >= 0 ; loop--) {
					// The mask clears the bits that sign extension brings in from the top, so only
					// the carried-in bits from the previous byte fill that space.
					retBytes[loop] = (byte)((retBytes[loop] >>> - bitsToShift) & mask);
					if (loop-1 >= 0) {
						// The low bits of the byte before are moved into the top of this one. The
						// loop runs from the end, so that byte has not been shifted yet.
						byte neighbour = (byte)(retBytes[loop-1] << (8+bitsToShift));
						retBytes[loop] += neighbour;
					}
				}
			}
		} else { /* case when bitShift == 0 */
			/* setting temp array as current byte array */
			System.arraycopy(arr.array(), 0, retBytes, 0, retBytes.length);
		}
		
		arr = ByteBuffer.wrap(retBytes);
	}
	
	/**
	 * Appends the ByteBufferCollection provided to the end of this
	 *
	 * @param bc
	 *      * To append
	 */
	public void append( ByteBufferCollection bc ){
		set( getSize(), bc.arr.array(), 0, bc.getSize() );
	}
	
	/**
	 * Appends the byte array provided to the end of this.
	 * 
	 * @param bytes
	 *      * values to append to this
	 */
	public void append( byte[] bytes ){
		set( getSize(), bytes, 0, bytes.length );
	}
	
	/**
	 * Appends the byte provided to the end of this
	 * 
	 * @param b
	 * 	the byte to append to this collection
	 */
	public void append( byte b ){
		int position = this.arr.capacity();
		this.setSize( position + 1 );
		// Growth appends a zero byte at the end, which is then overwritten with b.
		this.setByte( position, b );
	}
	
	/**
	 * Simple insert of a byte collection into current byte collection into requested index.
	 * 
	 * @param bc
	 *         The ByteBufferCollection to be inserted into this capacity
	 * @param insertIndex
	 *         The index at which to insert the new ByteBufferCollection
	 */
	public void insert( ByteBufferCollection bc, int insertIndex ){
		byte[] newBytes = new byte[this.arr.capacity() + bc.arr.capacity()];
		
		System.arraycopy(this.arr.array(), 0, newBytes, 0, insertIndex );
		System.arraycopy(bc.arr.array(), 0, newBytes, insertIndex, bc.arr.capacity() );
		// The tail moves up by the inserted length. insertIndex must be in the range 0..size; size
		// appends.
		System.arraycopy(this.arr.array(), insertIndex, newBytes, insertIndex + bc.arr.capacity(), this.arr.capacity() - insertIndex );
		
		this.arr = ByteBuffer.wrap(newBytes);
	}
	
	/**
	 * Simple insert of a byte collection into current byte collection into requested index.
	 * 
	 * @param bc
	 *          * The byte array to be inserted into this capacity
	 * @param insertIndex
	 *          * The index at which to insert the new byte array
	 */
	public void insert( byte[] bc, int insertIndex ){
		byte[] newBytes = new byte[this.arr.capacity() + bc.length];
		
		System.arraycopy(this.arr.array(), 0, newBytes, 0, insertIndex );
		System.arraycopy(bc, 0, newBytes, insertIndex, bc.length );
		System.arraycopy(this.arr.array(), insertIndex, newBytes, insertIndex + bc.length, this.arr.capacity() - insertIndex );
		
		this.arr = ByteBuffer.wrap(newBytes);
	}
	
	/**
	 * Inserts the value into the collection, pushing up the data as necessary
	 * 
	 * @param b
	 * 	byte to insert into the collection
	 * @param insertIndex
	 * 	index at which to insert the byte to change the size to
	 */
	public void insert( byte b, int insertIndex ){
		byte[] newBytes = new byte[this.arr.capacity() + 1];
		
		System.arraycopy(this.arr.array(), 0, newBytes, 0, insertIndex );
		newBytes[insertIndex] = b;
		System.arraycopy(this.arr.array(), insertIndex, newBytes, insertIndex + 1, this.arr.capacity() - insertIndex );
		
		this.arr = ByteBuffer.wrap(newBytes);
	}
	
	/**
	 * Removes bytes starting at a specific index, with a given length
	 * 
	 * @param startIndex
	 * 			Index to begin the remove operation at
	 * @param length
	 * 			Total amount of bytes to be removed
	 */
	public byte[] remove( int startIndex, int length ){
		
		// The removed bytes are captured before the buffer is replaced.
		byte[] data = getArray( startIndex, length ); 
		byte[] newBytes = new byte[this.arr.capacity() - length];
		
		System.arraycopy(this.arr.array(), 0, newBytes, 0, startIndex );
		System.arraycopy(this.arr.array(), startIndex + length, newBytes, startIndex, this.arr.capacity() - (startIndex + length) );
		
		this.arr = ByteBuffer.wrap(newBytes);
		
		return data;
	}
	
	public byte remove( int startIndex ) {
	    return remove( startIndex, 1 )[0];
	}
	
	/**
	 * Keeps only the bytes from the start index for the given length, removing all others
	 * 
	 * @param start
	 * 			Index of the first byte to keep
	 * @param length
	 * 			Total amount of bytes to be kept
	 */
	public void contract(int start, int length) throws IndexOutOfBoundsException{
		ByteBuffer b = ByteBuffer.allocate(length);
		// This keeps bytes start..start+length-1 and discards the rest.
		b.put(this.arr.array(), start, length);
		
		this.arr = b;
	}
	
	/**
	 *  Removes all bytes from 0 up to the end-of-data index provided
	 * 
	 * @param length
	 * 			Total amount of bytes to be removed
	 */
	public void contract(int length) throws IndexOutOfBoundsException{
		ByteBuffer b = ByteBuffer.allocate(this.arr.capacity() - length);
		// This keeps everything from index length onward, so the size shrinks by length.
		b.put(this.getArray(length));
		
		this.arr = b;
	}
	
	public void swapByteOrder(){
		byte[] tmp = new byte[this.arr.capacity()];
		// A copy is taken first because writing in place from both ends would read bytes that have
		// already been overwritten.
		System.arraycopy(this.arr.array(), 0, tmp, 0, this.arr.capacity());
		int last = tmp.length - 1;
		for( int i = 0; i < tmp.length; i++ ){
			this.arr.put(i, tmp[last - i]);
		}
	}
	
	/**
	 * Performs a bitwise XOR of the collection, or flips/inverses the collection.  In order
	 * to maintain bit valid size, the collection should be the exact amount needed in length
	 * and should not also contain extraneous byte values either in the front or back of the
	 * collection.
	 */
	public void complement(){
		for( int i = 0; i < this.arr.capacity(); i++ ){
			this.arr.put(i, (byte) (~this.arr.get(i) & 0xFF));
		}
	}
	
	/**
	 * Bitwise and's this arr to the one provdied.  After this collection.
	 * 
	 * @param other
	 *  byte collection used in the and
	 */
	public void and( ByteBufferCollection other ){
		// Only the overlapping prefix from index 0 is combined; bytes beyond the shorter length
		// keep their values. The same rule holds for or and xor.
		int length = Math.min(this.arr.capacity(), other.arr.capacity());
		
		for( int i = 0; i < length; i++ ){
			this.arr.put(i, (byte) (this.arr.get(i) & other.arr.get(i)));
		}
	}
	
	/**
	 * Bitwise or's this arr with the other provided. After this collection.
	 * 
	 * @param other
	 *  byte collection used in the or
	 */
	public void or( ByteBufferCollection other ){
		int length = Math.min(this.arr.capacity(), other.arr.capacity());
		
		for( int i = 0; i < length; i++ ){
			this.arr.put(i, (byte) (this.arr.get(i) | other.arr.get(i)));
		}
	}
	
	/**
	 * @param other
	 *  a collection to be xor'd with; 
	 */
	public void xor( ByteBufferCollection other ){
		int length = Math.min(this.arr.capacity(), other.arr.capacity());
		
		for( int i = 0; i < length; i++ ){
			this.arr.put(i, (byte) (this.arr.get(i) ^ other.arr.get(i)));
		}
	}
	
	/**
	 * extracts the data from a particular bit index assuming a right justified representation.
	 * for example if you're extracting the first 2 bits and the arr 0x2A and it's left justified, 
	 * your index would be 0. If you're extracting the first two bits and the arr 0x2A and it's 
	 * right justified, your index would be 7.
	 * 
	 * assumes the rightMost bit (bit 0) of the extracted data is always the first non-extracted bit and
	 * the start bit. The length having a negative value means the data should be extracted from right the bit index
	 * specified.
	 * 
	 * removing bit index of 2 with a little endian of the arr 0xFF yields the arr 0x3F
	 * its binary representation 11111111 --> 00111111
	 * 
	 * @return the arr specified by the bit index and length
	 * @throw indexOutOfBounds exception if the index is negative and out of bounds
	 */
	public ByteBufferCollection extract( BitIndex index , DataLength length ){
	    ByteBufferCollection extracted = (ByteBufferCollection)this.clone();
	    index = index.shift(length.getNumberOfBits() - 1);
	    int bitLength = length.getNumberOfBits();
	    
		/* what shifting we need to do */
	    int wholeBytes = bitLength / 8;
		// The mask has one 0xFF per whole byte. Any partial byte goes in front as the most
		// significant byte; for example, 11 bits gives wholeBytes 1 and bits 3, so the mask is
		// [07, FF].
		ByteBufferCollection mask = new ByteBufferCollection((byte)0xFF, wholeBytes);
		int bits = bitLength % 8;
		if (bits > 0) {
			/* prep mask with bitfield */
			byte startOfMask = (byte) ((0xFF >> 8 - bits) & 0xFF);
			mask.insert(startOfMask, 0);
		}
		/*
		 * if bitIndex is byteLength then shift is -(bitLength-1) -1, else its -(bitIndex.getvalue() - bitlength - 1 -1) 
		 */
		int shift = -1*(index.getVirtualIndex() - (BitUtils.getByteLength(bitLength) * 8)) - 1;
		
		if(shift != 0){
			extracted.shift(shift);		
		}
		
		// Sizing to the mask drops the high-order excess from the end before and-ing, so the
		// result is as long as the mask.
		extracted.setSize(mask.getSize());
		extracted.and(mask);
		
		return extracted;
	}
	
	public boolean contains(BitIndex index) {
		return index.getByteIndex() < this.getSize();
	}
	
	/**
	 * This method will overwrite the data in the source collection into the target collection at 
	 * the bitIndex and length. The bit index from right is expected (the left bit is the start bit of the length
	 * specified)
	 * 
	 * Example: overwrite a sequence of 1's at bitIndex = 2, length = 3, to 0xBA
	 *           ^
	 * 10111010 > 110
	 *    ^
	 * 10011010 < 110
	 * 
	 * @throws Index out of bounds exception if the bit & length exceeds the size of the array
	 */
    public void overwrite(BitIndex index, DataLength length, ByteBufferCollection src) {    	
    	index = index.shift(length.getNumberOfBits() - 1);
    	int bitLength = length.getNumberOfBits();
    	
		/* create a mask for the length */
    	int wholeBytes = bitLength / 8;
		ByteBufferCollection srcMask = new ByteBufferCollection((byte) 0xFF, wholeBytes);
		
		int bits = bitLength % 8;
		if (bits > 0) {
			/* prep mask with bitfield */
			byte startOfMask = (byte) ((0xFF >> 8 - bits) & 0xFF);
			srcMask.insert(startOfMask, 0);
		}
		
		/* and the src and the mask to clear any extra values in the source */
		ByteBufferCollection srcBytes = (ByteBufferCollection)src.clone();	
		// This clears bits in the source copy that lie outside the requested length so that they
		// cannot leak into this collection.
		srcBytes.and(srcMask);

		int shift;

		/* figure out how much to shift */
		shift = (index.getByteIndex() * 8) - index.getBitIndex() - (srcBytes.getBitLength() - 8);
		
		if (shift != 0) {
			int shiftDistance = Math.abs(shift);
			ByteOrder order = shift > 0 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN; 
			/*
			 * Insert empty byte in the left side, when shifting right,
			 * and remove the empty bit in the right side, when shifting left,
			 * if needed when shifting bits. So it accommodates the empty byte created
			 * by the bit shift.
			 * 
			 * Shifting bits shouldn't add extra empty byte, 
			 * rather it uses its neighbors value to populate the empty bits.
			 * 
			 * So if a value size is originally 3 and you want to shift it to the right by 1 byte plus 3 bits,
			 * there will be 4 bytes instead of 5 bytes.
			 */
			int requiredSize = BitUtils.getByteLength(shiftDistance)	+ srcBytes.getSize() ;
			
			if (shift < 0) {
				requiredSize--;
			}
			
			// The shift itself keeps the size fixed, so the source is first padded on the side it
			// moves toward: the front for little-endian, the end for big-endian. One byte less is
			// needed for a left shift.
			srcBytes.setSize(requiredSize, order);

			srcBytes.shift(shift);
			
			/* line up the newly padded mask (w/ start of mask in proper loc) */
			/* shift by +value means shift right, by -value means shift left */

			requiredSize = BitUtils.getByteLength(shiftDistance) + srcMask.getSize() ;
	
			if (shift < 0) {
				requiredSize--;
			}
			
			srcMask.setSize(requiredSize, order);
			srcMask.shift(shift);
		}
		
		// After complementing, the mask has zeros over the target field and ones elsewhere, so the
		// and clears only the field and the or writes the source into it.
		srcMask.complement();
		
		/* make sure our line length is setup for all the info */
		if (this.getSize() < srcBytes.getSize()) {
			// This grows at the end with zero bytes, in the same way as setSize without an order.
			this.setSize( srcBytes.getSize() );
		}
		
		this.and( srcMask );
		this.or( srcBytes );
    }
	
    @Override
    public Object clone(){
    	// The clone copies the backing array, so changes to the clone do not reach this
    	// collection.
    	return ByteBufferCollection.createCopy( this.arr.array() );
    }
    
    @Override
    public String toString(){
        return toString(true, "[", ',', "]");
    }
    
    /**
     * Gets a special string
     * 
     * @param uppercase
     *  flag indicating whether hex should be uppercase
     * @param start
     *  a string to be placed at the start (example '[' to start a set)
     * @param separator
     *  a character placed inbetween every byte can be null to not be used         
     * @param end
     *  a string to be placed at the end (example ']' to end a set)
     * @return
     *  a formatted string for displaying the collection
     */
    public String toString( boolean uppercase, String start, Character separator, String end ){
        StringBuilder sb = new StringBuilder();
        
        if( start != null ){
            sb.append( start );
        }
        write(sb, uppercase, separator);
        
        if( end != null ){
            sb.append( end );
        }
        return sb.toString();
    }

    // write the contents as hex to the string builder
    public void write(StringBuilder sb, boolean uppercase, Character separator ) {

        for( int i = 0; i < this.arr.capacity(); i++ ){
            String bite = Integer.toHexString(this.arr.get(i) & 0x0FF);
            // Single hex digits are zero-padded so that every byte prints as two characters.
            if (bite.length() == 1) {
                sb.append('0');
            }
            
            if( uppercase ){
                bite = bite.toUpperCase();
            }
            
            /* append next byte */
            sb.append(bite);
            if( separator != null && i < this.arr.capacity() - 1 ){
                sb.append(separator);
            }
        }
    }
    
	/**
	 * Object equals override
	 * Returns true if the byte array are the same, 
	 * and both bufferCollection have exact capacity.
	 * 
	 * @param obj Object that will be compared to this for equally
	 * 
	 * @return boolean true or false
	 */
	@Override
	public boolean equals(Object obj) {
		/* handle the null instances */
		if (obj == null) {
			return false;
		}
		
		/* handle the equals instance */
		if (obj == this) {
			return true;
		}
		
		/* handling other instance */
		if (obj instanceof ByteBufferCollection) {
			ByteBufferCollection other = (ByteBufferCollection) obj;
			// Only contents are compared, so buffer position and limit do not affect equality or
			// hashCode.
			return Arrays.equals(arr.array(), other.arr.array() );
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode( this.arr.array() );
	}
	
	/**
	 * 
	 * Inner class that implements a ListIterator for the ByteBufferCollection container class.
	 *
	 */
	private class ForwardByteBufferCollectionIterator implements ListIterator <Byte> {
		
	    private int index;
	      
	    public ForwardByteBufferCollectionIterator( int start ){
	        this.index = start;
	    }
	    
		/* (non-Javadoc)
		 * @see java.util.ListIterator#hasNext()
		 */
		@Override
		public boolean hasNext() {
			return index < arr.capacity();
		}
 
		/* (non-Javadoc)
		 * @see java.util.ListIterator#next()
		 */
		@Override
		public Byte next() throws NoSuchElementException {
			try { return arr.get( index++ ); }
			catch (IndexOutOfBoundsException e) { throw new NoSuchElementException(e.getMessage()); }
		}

		/* (non-Javadoc)
		 * @see java.util.ListIterator#hasPrevious()
		 */
		@Override
		public boolean hasPrevious() {
			// A forward iterator starts at 0; previous reads the byte just before its current index.
			return this.index > 0;
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#previous()
		 */
		@Override
		public Byte previous() throws NoSuchElementException {
			try { return arr.get( --this.index ); }
			catch (IndexOutOfBoundsException e) { throw new NoSuchElementException(e.getMessage()); }
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#add(java.lang.Object)
		 */
		@Override
		public void add(Byte e) {
			insert( e.byteValue(), index );
			index++;
		}
 
		/* (non-Javadoc)
		 * @see java.util.ListIterator#nextIndex()
		 */
		@Override
		public int nextIndex() {
			return index;
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#previousIndex()
		 */
		@Override
		public int previousIndex() {
			return index - 1;
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#remove()
		 */
		@Override
		public void remove() {
			// Moving back one keeps the iterator on the byte that followed the removed one.
			ByteBufferCollection.this.remove(index - 1 );
			index--;
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#set(java.lang.Object)
		 */
		@Override
		public void set(Byte e) {
			setByte(index - 1, e);
		}
	}
	
	/**
	 * 
	 * Inner class that implements a ListIterator for the ByteBufferCollection container class.
	 *
	 */
	private class ReverseByteBufferCollectionIterator implements ListIterator <Byte> {
		
	    private int index;
	      
	    public ReverseByteBufferCollectionIterator( int start ){
	        this.index = start;
	    }
	    
		/* (non-Javadoc)
		 * @see java.util.ListIterator#hasNext()
		 */
		@Override
		public boolean hasNext() {
			// The reverse iterator moves from the last index toward 0, so next decreases the index
			// and previous increases it.
			return index >= 0;
		}
 
		/* (non-Javadoc)
		 * @see java.util.ListIterator#next()
		 */
		@Override
		public Byte next() throws NoSuchElementException {
			try { return arr.get( index-- ); }
			catch (IndexOutOfBoundsException e) { throw new NoSuchElementException(e.getMessage()); }
		}

		/* (non-Javadoc)
		 * @see java.util.ListIterator#hasPrevious()
		 */
		@Override
		public boolean hasPrevious() {
			return this.index < arr.capacity() - 1;
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#previous()
		 */
		@Override
		public Byte previous() throws NoSuchElementException {
			try { return arr.get( ++this.index ); }
			catch (IndexOutOfBoundsException e) { throw new NoSuchElementException(e.getMessage()); }
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#add(java.lang.Object)
		 */
		@Override
		public void add(Byte e) {
			insert( e.byteValue(), index + 1 );
		}
 
		/* (non-Javadoc)
		 * @see java.util.ListIterator#nextIndex()
		 */
		@Override
		public int nextIndex() {
			return index;
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#previousIndex()
		 */
		@Override
		public int previousIndex() {
			return index + 1 ;
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#remove()
		 */
		@Override
		public void remove() {
			// The index does not change here, because removing the byte above it leaves lower
			// indices unchanged.
			ByteBufferCollection.this.remove(index + 1 );
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#set(java.lang.Object)
		 */
		@Override
		public void set(Byte e) {
			setByte(index + 1, e);
		}
	}

	@Override
	public int compareTo(ByteBufferCollection o) {
		//nulls last
		if( o == null ){ return -1; }
		// A shorter collection always sorts first. Equal sizes are compared byte by byte as signed
		// values, so 0x80 sorts before 0x00.
		if( getSize() == o.getSize() ){
			for( int i = 0; i < getSize(); i++ ){
				int diff = getByte(i) - o.getByte(i);
				if( diff != 0 ){
					return diff;
				}
			}
			//they really are equal
			return 0;
		} else {
			return getSize() - o.getSize();
		}
	}

	public DataLength getDataLength() {
		// The length is reported in bytes, based on the current capacity.
		return new DataLength(arr.capacity(), LengthUnit.BYTE);
	}
}

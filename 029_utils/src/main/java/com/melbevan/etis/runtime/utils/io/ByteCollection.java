package com.melbevan.etis.runtime.utils.io;

import com.melbevan.etis.runtime.utils.io.filter.SecurityMessageUtil;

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
 * <p>
 * <code>ByteCollection</code> is an active counterpart to a <code>ByteBuffer</code>.
 * </p>
 * <p>
 * Unlike a <code>ByteBuffer</code>, <code>ByteCollection</code>'s size is not static.
 * This means that not only can the values contained in the <code>ByteCollection</code>
 * be manipulated, but the size of the <code>ByteCollection</code> itself can be altered.
 * </p>
 * @see ByteBuffer
 */

/*
 * This internally uses a byte[] to store data and it provides both
 * an Iterator and a ListIterator.
 */

public class ByteCollection implements Iterable<Byte>, Cloneable, Comparable<ByteCollection>, Serializable {
	
	private static final long serialVersionUID = -5043978631150074953L;
	
    
	private static final String ZERO = "0";
	private static final String ZEROX = "0x";
	private static final String SPLIT_PATTERN = ",|\\s";
	private static final Pattern TOKENIZE_PATTERN = Pattern.compile(".{2}");

	private byte[] arr;

	/**
	 * Construct a new byte collection containing 0 bytes.
	 */
	public ByteCollection() {
		this(0);
	}

	/**
	 * Construct a new byte collection with a given length.
	 * @param size The initial size of the byte collection.
	 */
	public ByteCollection(int size) {
		arr = new byte[size];
	}

	private ByteCollection(byte[] data) {
		arr = data;
	}

	/**
	 * Construct a new byte collection of a given size
	 * and initilize all of the bytes to a given value.
	 * @param b The value with which to initilize the byte collection.
	 * @param size The number of bytes to allocate for the byte collection
	 */
	public ByteCollection(byte b, int size) {
		this(size);
		Arrays.fill(arr, b);
	}

	/**
	 * Construct a new byte collection of a given size by
	 * repeating a template.  If the size is not a multiple of
	 * the template size, the final repetition will contain the reminder
	 * of the template.
	 * @param template The sequence of bytes used to fill the new byte collection.
	 * @param size The size of the new byte collection.
	 */
	public ByteCollection(byte[] template, int size) {
		this(size);
		if (template == null || template.length == 0)
			throw new IllegalArgumentException("Template cannot be null or 0 length");
		int templateRpts = size / template.length;
		for (int i = 0; i < templateRpts; i++) {
			System.arraycopy(template, 0, arr, i * template.length, template.length);
		}
		// For every size this equals size - templateRpts*template.length, the length of the
		// partial last copy. Example: with a 3-byte template, size 7 gives 2 repeats and remainder
		// 1, and size 2 gives 0 repeats and remainder 2.
		int remainder = templateRpts == 0 ? size % ((templateRpts + 1) * template.length) : size % (templateRpts * template.length);
		System.arraycopy(template, 0, arr, templateRpts * template.length, remainder);
	}

	/**
	 * Construct a new byte collection whose internal byte array is
	 * a copy of a given byte array.  The internal array which stores
	 * the byte's used by the new byte collection is not
	 * referentially equivalent to the byte array passed into this call.
	 * @see ByteCollection#createWrap(byte[])
	 */
	public static ByteCollection createCopy(byte[] data) {
		byte[] tmp = new byte[data.length];
		System.arraycopy(data, 0, tmp, 0, data.length);
		return new ByteCollection(tmp);
	}

	/**
	 * Used to concatenate several <code>ByteCollections</code>.
	 * @param bc a varargs parameter (one or more <code>ByteCollections</code>'s).
	 * The caller can either create an array and pass it, or provide the <b>n</b> 
	 * <code>ByteCollection</code>'s as a commas seperated list and java will take care of making the array 
	 * of <code>ByteCollection</code>'s.
	 * @return a <code>ByteCollection</code> that is produced by concatenating all 
	 * of the <code>ByteCollections</code>'s.
	 */
	public static ByteCollection cat(ByteCollection... bc) {
		int n = bc.length;
		// The first element is copied so appending never modifies bc[0]. At least one argument is
		// required.
		ByteCollection buffer = createCopy(bc[0].toArray());
		for (int i=1;i<n;i++) {
			buffer.append(bc[i]);
		}
		return buffer;
	}
	
	/**
	 * Creates a deep copy of the passed in <code>Byte[]</code> 
	 * data into a new <code>ByteCollection</code> object.
	 * @param data The <code>Byte[]</code> array to be copied.
	 * @param valueForNull The value to be used for any byte in the array
	 * that is null.
	 * @return A deep copy of <code>data</code> as a <code>ByteCollection</code>.
	 */
	public static ByteCollection createCopy(Byte[] data, byte valueForNull) {
		byte[] tmp = new byte[data.length];
		for(int i = 0; i < data.length; i++){
			if(data[i] != null){
				tmp[i] = data[i];
			}
			else{
				tmp[i] = valueForNull;
			}
		}
		return new ByteCollection(tmp);
	}
	
	/**
	 * Creates a deep copy of the passed in <code>Byte[]</code> 
	 * data into a new <code>ByteCollection</code> object.  
	 * Any field containing <code>null</code>
	 * will be set to the value 0x00.
	 * @param data The non-null <code>Byte[]</code> array to be copied.
	 * @return A new <code>ByteCollection</code> containing a deep copy of <code>data</code>.
	 */
	public static ByteCollection createCopy(Byte[] data) {
		return createCopy(data, (byte) 0);
	}

	/**
	 * Construct a new byte collection whose internal byte array is
	 * the argument given to this function.
	 * This constructor is provided for users who want fine grained control
	 * over the internal array used to represent the byte collection.  Although,
	 * the values in the byte collection can be changed, the parameter should
	 * <b>never</b> be changed outside of this object.
	 * @see ByteCollection#createCopy(byte[])
	 */
	public static ByteCollection createWrap(byte[] data) {
		// The caller's array becomes the storage itself.
		return new ByteCollection(data);
	}

	/**
	 * Construct a new byte collection containing a copy of a <code>ByteBuffer</code>
	 * from the byte stored at the current position of the <code>ByteBuffer</code> to the last position
	 * within the <code>ByteBuffer</code>.
	 * @param buffer from which to copy the values (expected that the buffer is reading)
	 */
	public static ByteCollection createFrom(ByteBuffer buffer) {
		return new ByteCollection(ByteCollection.asBytes(buffer));
	}

	/**
	 * Safely extract the bytes from a ByteBuffer.
	 * @param buf The buffer from which to extract the bytes.
	 * @return A byte[] containing the bytes from the byte buffer
	 * starting at the current position for byte buffer and running
	 * to the end of the buffer.
	 */
	public static byte[] asBytes(ByteBuffer buf) {
		// This consumes the buffer, so its position ends at the limit.
		byte[] tmp = new byte[buf.remaining()];
		buf.get(tmp);
		return tmp;
	}

	/**
	 * <p>
	 * Used to create a <code>ByteCollection</code> from a string of hex digits.
	 * </p><p>
	 * The string may begin with a single <code>0x</code> prefix.  Bytes are
	 * separated by commas or whitespace; a group with an odd number of digits
	 * gets a leading zero, and longer groups are split into two-digit bytes.
	 * Blank fields are ignored.
	 * </p>
	 * <p>
	 * Examples:<br>
	 * - 0x45 6B 74 8d<br>
	 * - E5, a2, a9, 6B, 3b<br>
	 * </p>
	 * @param bytes The string from which the byte collection is to be created.
	 * @return A new byte collection with the corresponding
	 * byte values.
	 */
	public static ByteCollection parse(String bytes) {
		List<String> individualBytes = tokenize(bytes);
		byte[] raw = new byte[individualBytes.size()];
		for (int i = 0; i < raw.length; i++) {
			// Values above 7F wrap to negative bytes. Example: "E5" is 229, which becomes -27.
			// Non-hex text throws NumberFormatException.
			raw[i] = (byte) Integer.parseInt(individualBytes.get(i),16);
		}
		return new ByteCollection(raw);
	}
	
	/**
	 * Computes the individual byte hex strings from a hex string. For example, input
	 * string "0xE5, a2, a9, 6B" results in a list {"E5","a2","a9","6B"}.
	 * @param bytes The String to convert
	 * @return List of hex-based String byte tokens
	 */
	static List<String> tokenize(String bytes) {
		List<String> individual = new ArrayList<String>();
		// The prefix is stripped only at position 0. Elsewhere "0x" is not a hex digit and parsing
		// fails.
		if (bytes.indexOf(ZEROX) == 0) {
			bytes = bytes.substring(2);
		}
		// Adjacent separators produce empty fields. They have even length and match nothing, so
		// they add no bytes.
		final String [] split = bytes.split(SPLIT_PATTERN);
		for (String s:split) {
			// An odd group gets a leading zero before it is split into pairs. Example: "ABC"
			// becomes "0ABC", which gives 0A and BC.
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

	/**
	 * Extract a specific range of bytes from the byte collection starting at
	 * a given position and continuing to the end of the byte collection.
	 * @param index The starting position from which to start copying bytes.
	 * @return A <code>byte[]</code> containing copies of the bytes starting at
	 * <code>index</code> up to and including the byte at <code>getSize() - 1</code>,
	 * the last byte of the byte collection.
	 */
	public byte[] getArray(int index) {
		return getArray(index, getSize() - index);
	}

	/**
	 * Extract a specific range of bytes from the byte collection starting at
	 * a given position and continuing for length bytes.
	 * @param index The starting position from which to start copying bytes.
	 * @param length The number of bytes to be placed into the byte array.
	 * @return A <code>byte[]</code> containing copies of the bytes starting at
	 * <code>index</code> and running for <code>length</code> bytes.
	 */
	public byte[] getArray(int index, int length) {
		byte[] result = new byte[length];
		System.arraycopy(arr, index, result, 0, length);
		return result;
	}

	/**
	 * WARNING: Any changes to this array will be propogated into the
	 * ByteCollection.  Ideally, this method would not be provided, but,
	 * some classes cannot be easily extended with a delegate pattern.
	 * @return The byte collection internal representation as a <code>byte[]</code>.
	 */
	public byte[] toArray() {
		// The internal array is returned itself, not a copy. Writes through it change this
		// collection, and a later resize replaces it.
		return arr;
	}
	
	/** 
	 * @return A {@link ByteBuffer} containing the data held within this
	 * byte collection.  Since this is a live copy and references the byte
	 * array in the collection, any changes to the {@link ByteBuffer}
	 * will propagate into the collection.
	 */
	public ByteBuffer toByteBuffer() {
	    // The buffer shares this array until a resize replaces the array.
	    return ByteBuffer.wrap(arr);
	}

	/**
	 * @return A {@link ByteBuffer} containing the data held within this
	 * byte collection.  Since this is a live copy and references the byte
	 * array in the collection, any changes to the {@link ByteBuffer}
	 * will propagate into the collection.
	 * @param startIndex the start index from which a byte buffer is to be wrapped.
	 * @param length the length of the byte buffer.
	 */
	public ByteBuffer toByteBuffer(int startIndex, int length) {
		// The buffer's position is startIndex and its limit is startIndex+length, but it is still
		// backed by the whole array.
		return ByteBuffer.wrap(arr, startIndex, length);
		}
	
	/** 
	 * Constructs a {@link BitSet} from this data, where bit 0 of the
	 * set is the least significant bit of the last byte in this collection.
	 * @return The bits of this collection as a {@link BitSet}.
	 */
	public BitSet asBitSet() {
		BitSet bits = new BitSet(arr.length*8);
		for (int i=0; i<arr.length*8; i++) {
			// The byte is promoted to int with sign extension. For bit 7, the mask 0x80 still
			// yields 0x80, which is positive, so the > 0 test holds for all eight bits. Bit 0 of
			// the set is the low bit of the last byte.
			if ((arr[arr.length - (i/8) - 1]&(1<<(i%8))) > 0) {
				bits.set(i);
			}
		}
		return bits;
	}

	/**
	 * Extract a specific byte from the byte collection given the byte's position.
	 * @param index The absolute position within the byte collection from which
	 * to extract the byte.
	 * @return The byte at position <code>index</code>.
	 */
	public byte getByte(int index) { return arr[index]; }

	/**
	 * Set the byte at a given index to a given value.
	 * @param index The offset with which to set the value.
	 * @param b The value to place at offset <code>index</code>.
	 * @return The byte that was originally at position <code>index</code>.
	 */
	public byte setByte(int index, byte b) {
		byte original = arr[index];
		arr[index] = b;
		return original;
	}

	/**
	 * Replace a given number of bytes within this byte collection with bytes from
	 * another source starting at <code>srcIndex</code> and copying <code>length</code>
	 * bytes into this array starting at <code>targetIndex</code>.  If the byte collection
	 * is not large enough to accommodate the replacement, the size of the byte collection
	 * will be enlarged so that space can accommodate the bytes.
	 * @param targetIndex The offset within this byte collection which marks where bytes will be inserted.
	 * @param src The <code>byte[]</code> containing the source of the insert.
	 * @param srcIndex The offset within the source array from which to start copying bytes.
	 * @param length The number of bytes to copy.
	 * @return The bytes that were originally at position
	 * <code>targetIndex</code> to <code>targetIndex+length</code>.
	 * @throws IndexOutOfBoundsException if <code>length<code> is negative.
	 * @throws NullPointerException if <code>src</code> is <code>null</code>
	 */
	public byte[] set(int targetIndex, byte[] src, int srcIndex, int length) {
		if (length < 0)
			throw new IndexOutOfBoundsException("Length cannot be < 0");
		if (src == null)
			throw new NullPointerException("Source array is null");
		// When the collection grows, the little-endian setSize keeps the existing bytes at the
		// front. The returned originals for the grown region are zeros.
		int requiredLength = targetIndex+length;
		if (getSize() < requiredLength) {
			setSize(requiredLength);
		}
		byte[] originals = getArray(targetIndex, length);
		System.arraycopy(src, srcIndex, arr, targetIndex, length);
		return originals;
	}

	/**
	 * @return The number of bytes in the byte collection.
	 */
	public int getSize()
	{
		return arr.length;
	}
	
	/**
	 * 
	 * @return The number of bits in the byte collection.
	 */
	public int getBitLength() {
		return getSize() * 8;
	}

	/**
	 * Set the number of bytes in the byte collection.
	 * @param size The number of bytes to allocate for the byte collection.
	 */
	public void setSize(int size) {
		setSize(size, ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Resizes the byte collection to accommodate the new size.
	 * If the byte collection is grown, space is made that best fits the given
	 * byte order (when the byte collection is viewed as a block of data, what the byte
	 * order dictates whether the starting point for insertion will be at the
	 * beginning of the block or at the end).  When the collection is shrunk the
	 * data which is retained should start at the same point as a growth operation.
	 * @param size the size of the new byte collection.
	 * @param order the byte order (little or big endian) of the byte collection.
	 */
	public void setSize(int size, ByteOrder order) {
		if (order == ByteOrder.BIG_ENDIAN) {
			byte[] newArr = new byte[size];
			// In big endian the tail bytes are kept and new zero bytes go at the front. Example:
			// [AA,BB] grown to 3 becomes [00,AA,BB], and shrunk to 1 becomes [BB].
			int destPos = newArr.length - Math.min(newArr.length, arr.length);
			int srcPos = arr.length - Math.min(newArr.length, arr.length);
			System.arraycopy(arr, srcPos, newArr, destPos, Math.min(newArr.length, arr.length));
			arr = newArr;
		} else {
			byte[] newArr = new byte[size];
			// In little endian the leading bytes are kept and zeros are added at the end. Example:
			// [AA,BB] grown to 3 becomes [AA,BB,00], and shrunk to 1 becomes [AA].
			System.arraycopy(arr, 0, newArr, 0, Math.min(newArr.length, arr.length));
			arr = newArr;
		}
	}

	/**
	 * @return A <code>ListIterator&lt;Byte&gt;</code> that iterates in the normal
	 * forward direction from index 0 to <code>getSize()</code>.
	 */
	public ListIterator<Byte> forwardIterator() {
		return new ForwardByteCollectionIterator(0);
	}

	/**
	 * @return A <code>ListIterator&lt;Byte&gt;</code> that iterates in the reverse
	 * direction from index <code>getSize() - 1</code> to 0.
	 */
	public ListIterator<Byte> reverseIterator() {
		// On an empty collection this starts at -1, so hasNext() is false at once.
		return new ReverseByteCollectionIterator(arr.length - 1);
	}

	/**
	 * @param start The position from which to begin iterating.
	 * @return A <code>ListIterator&lt;Byte&gt;</code> that iterates in the normal
	 * forward direction from index <code>start</code> to <code>getSize()</code>.
	 * @throws IndexOutOfBoundsException if <code>start</code> is not within the allowable
	 * range:<br>
	 * <br>
	 * <code>0 <= </code><i>start</i><code> <= getSize()</code>
	 */
	public ListIterator<Byte> iterator(int start) {
		// start equal to getSize() is allowed and gives an iterator with no next element.
		if (start < 0 || start > arr.length)
			throw new IndexOutOfBoundsException("start index must be a valid index in the byte collection " +
					"[start=" + start +"]");
		return new ForwardByteCollectionIterator(start);
	}

	/**
	 * Thinly wrapped version of {@link #forwardIterator()} and
	 * {@link #reverseIterator()}.
	 * @param order is the byte order that the view is looked upon.  If the byte
	 * order is {@link ByteOrder#BIG_ENDIAN} a <b>reverse</b> iterator is returned,
	 * otherwise, a forward iterator is returned.
	 * @return A <code>ListIterator&lt;Byte&gt;</code> that iterates in the proper direction
	 * based upon the byte order that the data will be examined.
	 */
	public ListIterator<Byte> forwardIterator(ByteOrder order) {
		if (order == ByteOrder.BIG_ENDIAN) {
			return reverseIterator();
		}
		return forwardIterator();
	}

	/**
	 * Thinly wrapped version of {@link #forwardIterator()} and
	 * {@link #reverseIterator()}.
	 * @param order is the byte order that the view is looked upon.  If the byte
	 * order is {@link ByteOrder#LITTLE_ENDIAN} a <b>reverse</b> iterator is returned,
	 * otherwise, a forward iterator is returned.
	 * @return A <code>ListIterator&lt;Byte&gt;</code> that iterates in the proper direction
	 * based upon the byte order that the data will be examined.
	 */
	public ListIterator<Byte> reverseIterator(ByteOrder order) {
		if (order == ByteOrder.LITTLE_ENDIAN) {
			return reverseIterator();
		}
		return forwardIterator();
	}

	/**
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<Byte> iterator() {
		return new ForwardByteCollectionIterator(0);
	}

	/**
	 * Get the bit at the position relative to the right-most (Least Significant Bit) bit of the byte collection.
	 * @param bitIndex The bit position counted from the least significant bit
	 * of the last byte, from 0 to <code>getSize()*8-1</code>
	 * @return The state of the bit at position <code>bitIndex</code>.
	 * @throws IndexOutOfBoundsException if <code>bitIndex</code> is not
	 * in the legal range:<br>
	 * <br>
	 * <code>0 <= </code><i>bitIndex</i><code> < getSize()*8</code>
	 */
	public boolean getBit(int bitIndex)  throws IndexOutOfBoundsException {
		// Bits count from the low bit of the last byte. Example: in 4 bytes, bitIndex 10 is byte
		// 2, bit 2.
		int byteIndex = arr.length-1-bitIndex/8;
		int offset = bitIndex%8;
		byte bite = getByte(byteIndex);
		return BitUtils.getBit(bite, offset);
	}

	/**
	 * Gets the bit value at a specified bit position (relative offset) within a byte.
	 * The bit position argument represents the distance from the least significant bit
	 * of the byte.
	 * @param byteIndex the byte from which the bit will be extracted.
	 * @param bitPosition the relative offset within the specified byte.
	 * @return the bit in the specified byte.
	 * @throws IndexOutOfBoundsException if the byte index argument is not a valid index within
	 * the byte collection.
	 */
	public boolean getBit(int byteIndex, int bitPosition)  throws IndexOutOfBoundsException {
		// Positions of 8 or more wrap into the same byte. For example, 9 acts as 1.
		int offset = bitPosition%8;
		byte bite = getByte(byteIndex);
		return BitUtils.getBit(bite, offset);
	}

	/**
	 * Sets the bit at the position relative to the right-most (Least Significant Bit)
	 * bit of the byte collection to a certain value.
	 * @param bitIndex the bit position counted from the least significant bit of the last byte.
	 * @param set the state to set the specified bit to.
	 */
	public void setBit(int bitIndex, boolean set)  throws IndexOutOfBoundsException {
		// This uses the same numbering as getBit(int).
		int byteIndex = arr.length-1-bitIndex/8;
		bitIndex%=8;
		byte bite = getByte(byteIndex);
		bite = BitUtils.setBit(bite, bitIndex, set);
		setByte(byteIndex, bite);
	}

	/**
	 * Sets a specified bit within the byte collection to a certain value.
	 * @param byteIndex the byte index that corresponds to the byte in which the bit operation
	 * will take palce.
	 * @param bitPosition the relative offset from the least significant bit.
	 * @param set the state to set the specified bit to.
	 */
	public void setBit(int byteIndex, int bitPosition, boolean set)  throws IndexOutOfBoundsException {
		bitPosition%=8;
		byte bite = getByte(byteIndex);
		bite = BitUtils.setBit(bite, bitPosition, set);
		setByte(byteIndex, bite);
	}

	/**
	 * @param order the byte order for a given data block.
	 * @param padValue the value of the padding byte.
	 * @return The index for the most significant byte of data.
	 */
	public int indexOfMSB(ByteOrder order, byte padValue) {
		ListIterator<Byte> iterator = reverseIterator(order);
		while (iterator.hasNext()) {
			byte b = iterator.next();
			if (b != padValue) {
				break;
			}
		}
		// After the loop stops, previousIndex() is the array index of the last byte read, for both
		// directions. If every byte equals padValue, the result is the last byte scanned: index
		// length-1 for big endian and 0 for little endian. An empty collection gives -1 or 0 here,
		// and trimming then throws.
		return iterator.previousIndex();
	}

	/**
	 * Equivalent to calling {@link #indexOfMSB(ByteOrder, byte)} with
	 * a padValue of 0 (null byte).
	 */
	public int indexOfMSB(ByteOrder order) {
		return indexOfMSB(order, (byte) 0);
	}

	/**
	 * Removes all of the leading padding bytes (in the case of big endian) or the trailing
	 * padding bytes (in the case of little endian) from the byte collection.
	 * @param order the byte order (endianness) of the data.
	 * @param padValue the value of the padding byte.
	 */
	public void trimPadding(ByteOrder order, byte padValue) {
		// This trims down to the first non-pad byte. At least one byte always remains. Example:
		// big endian [00,00,12,34] gives index 2, and two bytes are removed. Little endian
		// [34,12,00,00] gives index 1, and remove(2,2) drops the tail.
		int index = indexOfMSB(order, padValue);
		if (order == ByteOrder.BIG_ENDIAN) {
			remove(0, index);
		} else {
			remove(index+1, arr.length-index-1);
		}
	}

	/**
	 * Calls {@link #trimPadding(ByteOrder, byte)} with
	 * a padValue of 0 (null byte).
	 */
	public void trimPadding(ByteOrder order) {
		// This is the same rule as trimPadding(order, padValue) with a pad of 0.
		int index = indexOfMSB(order);
		if (order == ByteOrder.BIG_ENDIAN) {
			remove(0, index);
		} else {
			remove(index+1, arr.length-index-1);
		}
	}

	/**
	 * Shift the bits of this data, keeping its size.  Bits shifted past
	 * either end are lost and the vacated bits become 0.
	 * @param bitShift the delta of movement from the current position.  Positive numbers
	 * move right, negative numbers left.
	 */
	public void shift(int bitShift)
	{
		// The sign is flipped so that a positive value here means a left shift, toward index 0.
		// The caller's positive argument means a right shift.
		bitShift *= -1;
		int wholeBytes = bitShift/8;
		int bitsToShift = bitShift%8;
		// The mask keeps only the low bits that a right shift by this amount can leave valid.
		// bitsToShift runs from -7 to 7, so a negative value uses 8+bitsToShift. Example: shift(3)
		// gives bitShift -3 and mask 2^5-1 = 0x1F. shift(-3) gives bitShift 3 and mask 0x07.
		int mask = (int)Math.pow(2, ((bitsToShift < 0)?8+bitsToShift:bitsToShift)) - 1;
		byte[] retBytes = new byte[arr.length];
		int loop;
		// This is the number of bytes that survive the whole-byte move. The magnitude of bitShift
		// must stay within getBitLength(); past that, len is negative and arraycopy throws.
		int len = retBytes.length - Math.abs(wholeBytes);

		if (bitShift > 0)
		{
			// shifted left
			System.arraycopy(arr, wholeBytes, retBytes, 0, len);
			if (bitsToShift != 0) {
				for (loop = 0; loop < retBytes.length; loop++) {
					retBytes[loop] <<= bitsToShift;
					if (loop+1 != retBytes.length)
					{
						// This moves the top bitsToShift bits of the next byte into the low bits
						// of this one. The byte is sign-extended before >>, so the mask clears the
						// copied sign bits. Example: with bitsToShift 3 and a next byte of 0xE0,
						// 0xE0 >> 5 is -1, and & 0x07 gives 0x07. The loop runs upward, so loop+1
						// is read before it is itself shifted.
						byte neighbour = (byte) ((retBytes[loop+1] >> (8-bitsToShift)) & mask);
						retBytes[loop] += neighbour;
					}
				}
			}
		}
		else if (bitShift < 0)
		{
			// shifted right
			System.arraycopy(arr, 0, retBytes, Math.abs(wholeBytes), len);
			if (bitsToShift != 0) {
				for (loop = retBytes.length-1; loop >= 0; loop--) {
					// The byte is promoted to int with sign extension before >>>, and the mask
					// removes the high bits that come in. Example: shifting 0x80 right by 3 gives
					// 0xFFFFFF80 >>> 3, and & 0x1F leaves 0x10.
					retBytes[loop] = (byte) ((retBytes[loop] >>> -bitsToShift) & mask); // actual shift
					if (loop-1 >= 0)
					{
						// This takes the low bits of the left neighbour into the top of this byte.
						// The loop runs from the highest index down, so the neighbour is still
						// unshifted when it is read.
						byte neighbour = (byte) (retBytes[loop-1] << (8+bitsToShift));
						retBytes[loop] += neighbour; // steal some from the ones on the left (higher)
					}
				}
			}
		}
		else // bitShift == 0, no shift
			System.arraycopy(arr, 0, retBytes, 0, retBytes.length);
		this.arr = retBytes;
	}

	/**
	 * Append a <code>ByteCollection</code> to the end of the current one.
	 * @param bc The byte collection to place into the end of current <code>ByteCollection</code>
	 */
	public void append(ByteCollection bc) {
		set(getSize(), bc.arr, 0, bc.getSize());
	}

	/**
	 * Append a <code>byte[]</code> to the end of the current <code>ByteCollection</code>.
	 * @param bytes The bytes to place into the end of current <code>ByteCollection</code>
	 */
	public void append(byte[] bytes) {
		set(getSize(), bytes, 0, bytes.length);
	}

	/**
	 * Append a byte to the end of the current <code>ByteCollection</code>.
	 * @param bite The byte value to place into the end of current <code>ByteCollection</code>
	 */
	public void append(byte bite) {
		int position = arr.length;
		// The little-endian setSize keeps the existing bytes and adds one zero at the end, which
		// is then overwritten.
		setSize(position + 1);
		setByte(position, bite);
	}

	/**
	 * Insert a byte collection into the current byte collection at the given position.
	 * @param bc The byte collection that will be inserted into the current collection
	 * at the indicated location.  The source collection is unaffected.
	 * @param insertIndex The position within the current byte collection at which to place
	 * the inserted bytes from <code>bc</code>.  The data in the current
	 * collection is shifted to make room for the new data.
	 */
	public void insert(ByteCollection bc, int insertIndex) {
		// insertIndex must be between 0 and getSize(). The argument's bytes are copied, so bc is
		// unchanged.
		byte[] newBytes = new byte[arr.length+bc.arr.length];

		System.arraycopy(arr, 0, newBytes, 0, insertIndex);
		System.arraycopy(bc.arr, 0, newBytes, insertIndex, bc.arr.length);
		System.arraycopy(arr, insertIndex, newBytes, insertIndex+bc.arr.length, arr.length-insertIndex);

		arr = newBytes;
	}

	/**
	 * Insert a byte[] into the current byte collection at the given position.
	 * @param bc The raw array that will be inserted into the current collection
	 * at the indicated location.  The raw array is treated as if it were a
	 * byte collection.
	 * @param insertIndex The position within the current byte collection at which to place
	 * the inserted bytes from <code>bc</code>.  The data in the current
	 * collection is shifted to make room for the new data
	 */
	public void insert(byte[] bc, int insertIndex) {
		byte[] newBytes = new byte[arr.length+bc.length];

		System.arraycopy(arr, 0, newBytes, 0, insertIndex);
		System.arraycopy(bc, 0, newBytes, insertIndex, bc.length);
		System.arraycopy(arr, insertIndex, newBytes, insertIndex+bc.length, arr.length-insertIndex);

		arr = newBytes;
	}

	/**
	 * Insert a single byte into the current byte collection at the given position.
	 * @param b The byte to be inserted.
	 * @param insertIndex The position within the current byte collection at which to place
	 * the inserted byte.  The data in the current
	 * collection is shifted to make room for the new data
	 */
	public void insert(byte b, int insertIndex) {
		byte[] newBytes = new byte[arr.length+1];

		System.arraycopy(arr, 0, newBytes, 0, insertIndex);
		newBytes[insertIndex] = b;
		System.arraycopy(arr, insertIndex, newBytes, insertIndex+1, arr.length-insertIndex);

		arr = newBytes;
	}

	/**
	 * Remove <code>length</code> bytes starting at <code>startIndex</code>.
	 * @param startIndex The position from which to start removing bytes.
	 * @param length the number of bytes to remove.
	 * @return A copy of the bytes that were removed.
	 */
	public byte[] remove(int startIndex, int length) {
		// The range is read first, so a bad startIndex or length throws before any change is made.
		byte[] data = getArray(startIndex, length);

		byte[] newBytes = new byte[arr.length-length];

		System.arraycopy(arr, 0, newBytes, 0, startIndex);

		// The tail after the removed range slides down to startIndex.
		System.arraycopy(arr, startIndex+length, newBytes, startIndex, arr.length-(startIndex+length));

		arr = newBytes;
		return data;
	}

	/**
	 * Remove a single byte from the current byte collection at the
	 * indicated position
	 * @param startIndex Position in the collection from which the byte
	 * should be removed
	 * @return The byte from <code>startIndex</code>
	 */
	public byte remove(int startIndex) {
		return remove(startIndex, 1)[0];
	}

	/**
	 * Contract the size of the collection.  The resulting collection will contain the bytes starting
	 * at offset <code>start</code> and running for <code>length</code> bytes.
	 * @param start The offset at which to start.
	 * @param length The number of bytes to contain in the resulting collection.
	 * @throws IndexOutOfBoundsException If <code>length</code> indicates an
	 * attempt to contract past the end of the current collection.  This is
	 * equivalent to <code>start</code> + <code>length</code> &gt; <code>getSize()</code>.
	 */
	public void contract(int start, int length) throws IndexOutOfBoundsException {
		// start+length must not exceed getSize(), or arraycopy throws.
		this.arr = getArray(start,length);
	}

	/**
	 * Contract the size of the collection.  The resulting collection will have a size equivalent
	 * the original collection with <code>start</code> bytes removed from the beginning.
	 * @param start The offset at which to start.
	 * @throws IndexOutOfBoundsException If <code>start</code> is not a valid index or &lt; 0.
	 */
	public void contract(int start) throws IndexOutOfBoundsException {
		this.arr = getArray(start);
	}

	/**
	 * Perform a wholesale swap of the byte order.  The result of this
	 * will turn <code>0x12345678</code> into <code>0x78563412</code>.
	 * This method <b>will not</b> act smart about which bytes to swap,
	 * therefore, the operation should be performed when an <b>ENTIRE
	 * WORD (4 bytes)</b> is represented.
	 */
	public void swapByteOrder() {
		byte[] tmp = new byte[arr.length];
		// A copy is needed because reversing in place would overwrite bytes before they are read.
		System.arraycopy(arr, 0, tmp, 0, arr.length);
		final int last = tmp.length-1;
		for (int i=0; i<tmp.length; i++) {
			arr[i] = tmp[last-i];
		}
	}

	/** For each byte, complement it */
	public void complement()
	{
		for (int i = 0; i < arr.length; i++)
			arr[i] = (byte)(~arr[i]&0xFF);
	}

	/**
	 * Performs a bitwise 'and' on every byte in this class
	 * against the byte in the same position from another
	 * <code>ByteCollection</code>.
	 * @param other The <code>ByteCollection</code> that has the
	 * corresponding bytes for the 'and' operation.
	 */
	public void and(ByteCollection other) {
		int length = Math.min(arr.length, other.arr.length);
		// Only the overlapping prefix is combined. Extra bytes in this collection are left
		// unchanged.
		for (int i = 0; i < length; i++) arr[i] &= other.arr[i];
	}

	/**
	 * Performs a bitwise 'or' on every byte in this class
	 * against the byte in the same position from another
	 * <code>ByteCollection</code>.
	 * @param other The <code>ByteCollection</code> that has the
	 * corresponding bytes for the 'or' operation.
	 */
	public void or(ByteCollection other) {
		int length = Math.min(arr.length, other.arr.length);
		// Only the overlapping prefix is combined, as in and().
		for (int i = 0; i < length; i++) arr[i] |= other.arr[i];
	}

	/**
	 * Performs a bitwise 'xor' on every byte in this class
	 * against the byte in the same position from another
	 * <code>ByteCollection</code>.
	 * @param other The <code>ByteCollection</code> that has the
	 * corresponding bytes for the 'xor' operation.
	 */
	public void xor(ByteCollection other) {
		int length = Math.min(arr.length, other.arr.length);
		// Only the overlapping prefix is combined, as in and().
		for (int i = 0; i < length; i++) arr[i] ^= other.arr[i];
	}

	/**
	 * Promotes the current or the <code>other</code>
	 * <code>ByteCollection</code> to be the longer of
	 * the two on the spectrum of bytes.
	 * @param other The byte collecton to promote.
	 */
	public void promoteToLonger(ByteCollection other)
	{
		int length = Math.max(arr.length, other.arr.length);
		// Zeros are inserted at index 0, so the shorter value keeps its big-endian numeric value.
		// Example: [12] against [AA,BB] becomes [00,12]. Equal lengths insert nothing.
		if (arr.length != length) insert(new byte[length-arr.length],0);
		else other.insert(new byte[length-other.arr.length],0);
	}

	/**
	 * Complements the byte collection and returns this class as the
	 * return parameter.
	 * @return A reference to this class after performing a bitwise
	 * complement of each byte.
	 */
	public ByteCollection not()
	{
		complement();
		return this;
	}

	/**
	 * Promotes the current or the <code>other</code>
	 * <code>ByteCollection</code> to be the longer of
	 * the two on the spectrum of bytes, and then performs
	 * a 'and' between both
	 * @param other The byte collecton to promote.
	 * @return Reference to this instance
	 */
	public ByteCollection promoteAndAnd(ByteCollection other)
	{
		promoteToLonger(other);
		and(other);
		return this;
	}

	/**
	 * Promotes the current or the <code>other</code>
	 * <code>ByteCollection</code> to be the longer of
	 * the two on the spectrum of bytes, and then performs
	 * a 'or' between both
	 * @param other The byte collecton to promote and or.
	 * @return Reference to this instance
	 */
	public ByteCollection promoteAndOr(ByteCollection other)
	{
		promoteToLonger(other);
		or(other);
		return this;
	}

	/**
	 * Promotes the current or the <code>other</code>
	 * <code>ByteCollection</code> to be the longer of
	 * the two on the spectrum of bytes, and then performs
	 * a 'xor' between both
	 * @param other The byte collecton to promote and xor
	 * @return Reference to this instance
	 */
	public ByteCollection promoteAndXor(ByteCollection other)
	{
		promoteToLonger(other);
		xor(other);
		return this;
	}

	/**
	 * Extract a range of a specified length from the byte collection.
	 * @param start The position to start extraction from.
	 * @param length The number of bytes to extract.
	 * @return The indicated bytes as a byte collection.
	 */
	public ByteCollection extract(int start, int length) {
		byte[] extract = new byte[length];
		System.arraycopy(arr, start, extract, 0, length);
		return new ByteCollection(extract);
	}

	/**
	 * Extract a range of a specified length from the byte collection.
	 * @param index the starting position in which extraction will take palce.
	 * @param length the amount of data to extract (from the beginning of the bit index).
	 * @return the extracted data.
	 * @see ByteCollection#extract(int, int)
	 */
	public ByteCollection extract(BitIndex index, DataLength length) {
		// This works on a copy, so shifting and resizing never touch this collection.
		ByteCollection extracted = (ByteCollection) clone();
		index = index.shift(length.getNumberOfBits()-1);
		int bitLength = length.getNumberOfBits();
		int wholeBytes = bitLength/8;
		ByteCollection mask = new ByteCollection((byte) 0xff, wholeBytes);
		int bits = bitLength % 8;
		if (bits > 0) {
			// This builds a partial top byte with the low 'bits' bits set. Example: 12 bits gives
			// 1 whole byte plus 4 bits, so startOfMask is 0x0F and the mask is [0F,FF].
			byte startOfMask = (byte) ((0xff >> (8-bits)) & 0xff);
			mask.insert(startOfMask, 0);
		}
		// The shift moves the requested field so it ends in the first mask.getSize() bytes. Those
		// are the bytes that the little-endian setSize below keeps.
		int shift = -1 * (index.getVirtualIndex()-(BitUtils.getByteLength(bitLength)*8)) - 1;
		if (shift != 0) {
			extracted.shift(shift);
		}

		extracted.setSize(mask.getSize());
		extracted.and(mask);
		return extracted;
	}

	/** @return true if data at the specified index is contained within this collection. */
	public boolean contains(BitIndex index) {return index.getByteIndex() < getSize();}

	/**
	 * Overwrite data within a range of a specified length from the byte
	 * collection.  This will modify the current collection and make way for <code>src</code>'s
	 * data.
	 * @param index starting position in which overwrite will take palce.
	 * @param length amount of data to overwrite (from the beginning of the bit index).
	 * @param src the new data
	 * @see ByteCollection#extract(int, int)
	 */
	public void overwrite(BitIndex index, DataLength length, ByteCollection src) {
		index = index.shift(length.getNumberOfBits()-1);
		int bitLength = length.getNumberOfBits();
		int wholeBytes = bitLength/8;
		ByteCollection srcMask = new ByteCollection((byte) 0xff, wholeBytes);
		int bits = bitLength % 8;
		if (bits > 0) {
			byte startOfMask = (byte) ((0xff >> (8-bits)) & 0xff);
			srcMask.insert(startOfMask, 0);
		}
		ByteCollection srcBytes = (ByteCollection)src.clone();
		// Source bits outside the field are cleared so the later or() cannot set bits beyond it.
		// and() covers only the shorter length of the two collections.
		srcBytes.and(srcMask);
		// Source and mask are moved by the same distance so they stay aligned. For a positive
		// shift (right), the little-endian resize adds room at the end for bits shifted out. For a
		// negative shift (left), the big-endian resize adds room at the front.
		int shift = ((index.getByteIndex()*8)-index.getBitIndex()) - (srcBytes.getBitLength()-8);
		if (shift != 0) {
			int shiftDistance = Math.abs(shift);
			ByteOrder order = shift > 0 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
			int requiredSize = BitUtils.getByteLength(shiftDistance)+srcBytes.getSize();
			if (shift < 0) requiredSize--;
			srcBytes.setSize(requiredSize, order);
			srcBytes.shift(shift);
			requiredSize = BitUtils.getByteLength(shiftDistance)+srcMask.getSize();
			if (shift < 0) requiredSize--;
			srcMask.setSize(requiredSize, order);
			srcMask.shift(shift);
		}
		// After complement, the mask has zeros over the field. and() then clears the target bits
		// and or() writes the source bits into them.
		srcMask.complement();
		// This grows only at the end, so existing bytes keep their indexes before the mask is
		// applied.
		if(getSize() < srcBytes.getSize()){
			setSize(srcBytes.getSize());
		}
		and(srcMask);
		or(srcBytes);
	}

	/**
	 * Returns a <code>ByteCollection</code> holding a copy of this collection's bytes.
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone()
	{
		// The copy is deep, so the clone and this collection share no storage.
		return ByteCollection.createCopy(arr);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return toString(true, "[", ',', "]");
	}

	/**
	 * Creates a string representation of the byte collection.
	 * @param uppercase If this argument is <code>true</code>,
	 * all of the hex characters either in the range <code>[a - f]</code>
	 * or <code>[A - F]</code> will be replaced with the uppercase
	 * counterparts.  If <code>false</code>, all hex characters will be
	 * converted into lowercase.
	 * @param start The string that will be appended to the string representation
	 * of the collection at the beginning of the string.  If <code>null</code>,
	 * this value is ignored and no start string will be appended to the final
	 * output string.
	 * @param separator The character used to seperate individual bytes.  If
	 * <code>null</code>, this is ignored and no separator will be inserted between
	 * any of the individual bytes.
	 * @param end The string that will be appended to the string representation
	 * of the collection at the end of the string.  If <code>null</code> this
	 * value is ignored and no end string will be appended to the final output
	 * string.
	 * @return A new string containing the current collection.
	 */
	public String toString(boolean uppercase, String start, Character separator, String end) {
		StringBuilder sb = new StringBuilder();
		if (start != null) sb.append(start);
		write(sb, uppercase, separator);
		if (end != null) sb.append(end);
		return sb.toString();
	}

	/**
	 * Appends every byte as two hex digits to <code>sb</code>, optionally
	 * separated by <code>separator</code>.
	 */
	public void write(StringBuilder sb, boolean uppercase, Character separator) {
		for (int i=0;i<arr.length;i++) {
			// The & 0xFF prevents negative bytes from printing as "ffffff80". Single digits get a
			// leading zero.
			String bite = Integer.toHexString(arr[i]&0xFF);
			if (bite.length() == 1) sb.append('0');
			if (uppercase) bite = bite.toUpperCase();
			sb.append(bite);
			if (separator != null && i<arr.length-1) {
				sb.append(separator);
			}
		}
	}

	/**
	 * Like {@link #write(StringBuilder, boolean, Character)}, but every byte from the
	 * index given by {@link SecurityMessageUtil} onwards is written as <code>**</code>.
	 */
	public void writeSecurityMessage(StringBuilder sb, boolean uppercase, Character separator) {
		// From startIndex onward, each byte prints as "**". Separators are kept, so the output
		// length matches write().
		Integer startIndex = SecurityMessageUtil.getStartIndexForRedaction(this);
		for (int i=0;i<arr.length;i++) {
			if (i >= startIndex){
				sb.append("**");
				if (separator != null && i<arr.length-1) {
					sb.append(separator);
				}
			}
			else {
				String bite = Integer.toHexString(arr[i]&0xFF);
				if (bite.length() == 1) sb.append('0');
				if (uppercase) bite = bite.toUpperCase();
				sb.append(bite);

				if (separator != null && i<arr.length-1) {
					sb.append(separator);
				}
			}

		}
	}

	/**
	 * Returns true if both objects are equal.
	 * This does not compare the two objects referentially (ie: obj1 == obj2),
	 * it checks every byte in the collection for equality.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj != null) {
			if (obj == this) {
				return true;
			} else if (obj instanceof ByteCollection) {
				final ByteCollection other = (ByteCollection)obj;
				// Equality is by content only. hashCode uses the same array, so the two stay
				// consistent.
				return Arrays.equals(this.arr, other.arr);
			}
		}
		return false;
	}

	/**
	 * Returns a hash code for this ByteCollection based upon the value of the arr byte array.
	 * @return The hash code for this ByteCollection.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(arr);
	}

	/*
	 * This is a ListIterator that traverses the internal byte array
	 * from the smallest index to the largest.
	 */
	private class ForwardByteCollectionIterator implements ListIterator<Byte> {

		private int index;

		public ForwardByteCollectionIterator(int start) {
			index = start;
		}

		/**
		 * @see java.util.ListIterator#hasNext()
		 */
		@Override
		public boolean hasNext() {
			return index < arr.length;
		}

		/**
		 * @see java.util.ListIterator#next()
		 */
		@Override
		public Byte next() throws NoSuchElementException {
			try {
				// Post-increment returns the current byte. An out-of-range read becomes
				// NoSuchElementException.
				return arr[index++];
			} catch (final IndexOutOfBoundsException e) {
				throw new NoSuchElementException(e.getMessage());
			}
		}

		/**
		 * @see java.util.ListIterator#hasPrevious()
		 */
		@Override
		public boolean hasPrevious() {
			return index > 0;
		}

		/**
		 * @see java.util.ListIterator#previous()
		 */
		@Override
		public Byte previous() throws NoSuchElementException {
			try {
				return arr[--index];
			} catch (final IndexOutOfBoundsException e) {
				throw new NoSuchElementException(e.getMessage());
			}
		}

		/**
		 * @see java.util.ListIterator#add(java.lang.Object)
		 */
		@Override
		public void add(Byte e) {
			insert(e, index);
			index++;
		}

		/**
		 * @see java.util.ListIterator#nextIndex()
		 */
		@Override
		public int nextIndex() {
			return index;
		}

		/**
		 * @see java.util.ListIterator#previousIndex()
		 */
		@Override
		public int previousIndex() {
			return index-1;
		}

		/**
		 * @see java.util.ListIterator#remove()
		 */
		@Override
		public void remove() {
			// index-1 is the byte last returned by next(). Stepping back keeps the following byte
			// as the next one.
			ByteCollection.this.remove(index-1);
			index--;
		}

		/**
		 * @see java.util.ListIterator#set(java.lang.Object)
		 */
		@Override
		public void set(Byte e) {
			ByteCollection.this.setByte(index-1, e);
		}
	}

	/*
	 * This is a ListIterator that traverses the internal byte array
	 * from the largest index to the smallest.
	 */
	private class ReverseByteCollectionIterator implements ListIterator<Byte> {

		private int index;

		public ReverseByteCollectionIterator(int start) {
			index = start;
		}

		/**
		 * @see java.util.ListIterator#hasNext()
		 */
		@Override
		public boolean hasNext() {
			return index >= 0;
		}

		/**
		 * @see java.util.ListIterator#next()
		 */
		@Override
		public Byte next() throws NoSuchElementException {
			try {
				return arr[index--];
			} catch (final IndexOutOfBoundsException e) {
				throw new NoSuchElementException(e.getMessage());
			}
		}

		/**
		 * @see java.util.ListIterator#hasPrevious()
		 */
		@Override
		public boolean hasPrevious() {
			return index < arr.length - 1;
		}

		/**
		 * @see java.util.ListIterator#previous()
		 */
		@Override
		public Byte previous() throws NoSuchElementException {
			try {
				return arr[++index];
			} catch (final IndexOutOfBoundsException e) {
				throw new NoSuchElementException(e.getMessage());
			}
		}

		/**
		 * @see java.util.ListIterator#add(java.lang.Object)
		 */
		@Override
		public void add(Byte e) {
			insert(e, index+1);
		}

		/**
		 * @see java.util.ListIterator#nextIndex()
		 */
		@Override
		public int nextIndex() {
			return index;
		}

		/**
		 * @see java.util.ListIterator#previousIndex()
		 */
		@Override
		public int previousIndex() {
			return index+1;
		}

		/**
		 * @see java.util.ListIterator#remove()
		 */
		@Override
		public void remove() {
			// index+1 is the byte last returned by next(). Lower indexes do not move, so index
			// stays as it is.
			ByteCollection.this.remove(index+1);
		}

		/**
		 * @see java.util.ListIterator#set(java.lang.Object)
		 */
		@Override
		public void set(Byte e) {
			// This writes over the byte last returned by next().
			ByteCollection.this.setByte(index+1, e);
		}
	}

	@Override
	public int compareTo(ByteCollection o) {
		if (o == null) {
			return -1;
		} else if (this.getSize() == o.getSize()) {
			for (int i=0; i<this.getSize();i++) {
				// Bytes are compared as signed values, so 0x80 sorts below 0x7F. A null argument
				// returns -1.
				int diff = this.getByte(i) - o.getByte(i);
				if (diff != 0) {
					return diff;
				}
			}
			return 0;
		} else {
			// A shorter collection always sorts first, whatever its content.
			return this.getSize()-o.getSize();
		}
	}
	
	/**
	 * 
	 * @return the length of the data in the {@link ByteCollection}.
	 */
	public DataLength getDataLength(){
		return new DataLength(arr.length, LengthUnit.BYTE);
	}
}

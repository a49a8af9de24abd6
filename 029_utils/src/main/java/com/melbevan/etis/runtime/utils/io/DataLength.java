package com.melbevan.etis.runtime.utils.io;

/**
 * The <code>DataLength</code> class is used to relate
 * a number of units with a length of an entire set of data.
 */
public class DataLength implements Comparable<DataLength> {

	private int length;
	private LengthUnit unit;
	
	/**
	 * 
	 * @param length the number of "units" the data consumes.
	 * @param unit the size of the unit in bits.
	 */
	public DataLength(int length, LengthUnit unit) {
		// Zero is accepted. Only a negative length throws.
		if (length < 0) {
			throw new IllegalArgumentException("Value cannot be < 0");
		}
		this.length = length;
		this.unit = unit;
	}
	
	public int getNumberOfBits() {
		return unit.getNumberOfBits()*length;
	}
	
	public LengthUnit getLengthUnit() {
		return unit;
	}
	
	public int getLength() {
		return length;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(length).append(' ');
		sb.append(unit.getSymbol());
		return sb.toString();
	}

	@Override
	public int compareTo(DataLength other) {
		// Comparison is by bit count, so 1 byte equals 8 bits. Large counts can overflow the
		// subtraction.
		return getNumberOfBits() - other.getNumberOfBits();
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (obj != null && obj instanceof DataLength) {
			return compareTo((DataLength)obj) == 0;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// The hash uses the bit count, matching equals, so equal lengths in different units share
		// a hash.
		return getNumberOfBits();
	}
}

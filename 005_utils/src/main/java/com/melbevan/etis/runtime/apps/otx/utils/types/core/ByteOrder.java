/*
 * Lists three byte orders, each with a hyphenated text label; fromString maps a label back to its
 * constant.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

public enum ByteOrder {

	LITTLE_ENDIAN("LITTLE-ENDIAN"), 
	MIXED_ENDIAN("MIXED-ENDIAN"), 
	BIG_ENDIAN("BIG-ENDIAN");
	
	private final String byteOrder;
	
	ByteOrder(String byteOrder) {
		this.byteOrder = byteOrder;
	}

	/**
	 * @return the identifier
	 */
	public String getByteOrder() {
		return byteOrder;
	}

	public static ByteOrder fromString(String byteOrder) {
		for (ByteOrder o : ByteOrder.values()) {
			// Matching is exact and case-sensitive: "BIG-ENDIAN" matches, but "big-endian" or
			// "BIG_ENDIAN" reaches the exception. A null argument throws NullPointerException
			// here, because equals is called on it.
			if (byteOrder.equals(o.getByteOrder())) {
				return o;
			}
		}
		throw new IllegalArgumentException("Unrecognised byte order " + byteOrder);
	}
}

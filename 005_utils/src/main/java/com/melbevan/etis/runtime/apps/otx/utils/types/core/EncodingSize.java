/*
 * Lists four encoding widths, each with a text label such as "16-BIT"; fromString maps a label
 * back to its constant.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

public enum EncodingSize {

	EIGHT_BIT("8-BIT"), 
	SIXTEEN_BIT("16-BIT"), 
	THIRTY_TWO_BIT("32-BIT"), 
	SIXTY_FOUR_BIT("64-BIT");
	
	private final String encodingSize;
	
	EncodingSize(String encodingIdentifier) {
		this.encodingSize = encodingIdentifier;
	}

	/**
	 * @return the identifier
	 */
	public String getEncodingSize() {
		return encodingSize;
	}

	public static EncodingSize fromString(String encodingSize) {
		for (EncodingSize s : EncodingSize.values()) {
			// Labels must match exactly: "16-bit" leads to IllegalArgumentException. A null
			// argument throws NullPointerException when equals is called on it.
			if (encodingSize.equals(s.getEncodingSize())) {
				return s;
			}
		}
		throw new IllegalArgumentException("Unrecognised encoding size " + encodingSize);
	}
}

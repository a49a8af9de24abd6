/*
 * Describes memory length units by their size in bits. KILOBYTE and MEGABYTE get their size from a
 * base unit times a multiplier. parse maps text to a unit, and getSizeOf counts how many units
 * cover a bit length.
 */
package com.melbevan.etis.runtime.utils.io;

/**
 * Unit measurement for memory length
 */
public enum LengthUnit {
	BIT ("b", "bit", 1),
	BYTE ("B", "byte", 8),
	WORD ("W", "word", 32),
	KILOBYTE ("KB", "kilobyte", BYTE, 1024),
	MEGABYTE ("MB", "megabyte", KILOBYTE, 1024),
	;

	private String symbol;
	
	private int numberOfBits;
	
	private String name;
	
	private LengthUnit(String symbol, String name, int numberOfBits) {
		this.symbol = symbol;
		this.name = name;
		this.numberOfBits = numberOfBits;
	}
	
	private LengthUnit(String symbol, String name, LengthUnit base, int multiplier) {
		this.symbol = symbol;
		this.name = name;
		this.numberOfBits = base.numberOfBits * multiplier;
	}
	
	public int getNumberOfBits() {
		return numberOfBits;
	}
	
	public String getSymbol() {
		return symbol;
	}
	
	public String getName() {
		return name;
	}
	
	public static LengthUnit parse(String s) {
		for (LengthUnit unit : values()) {
			if (unit.symbol.equals(s))
				return unit;
		}
		// Exact symbol matches win first, so "B" gives BYTE rather than BIT. Only after that are
		// names and symbols compared ignoring case.
		for (LengthUnit unit : values()) {
			if (unit.name.equalsIgnoreCase(s))
				return unit;
            else if (unit.symbol.equalsIgnoreCase(s))
                return unit;
		}
		return null;
	}
	
	public int getSizeOf(int bitSize) {
		int size = bitSize/numberOfBits;
		// Rounds up: 20 bits in BYTE gives 20/8 = 2, plus 1 for the remainder of 4, so 3.
		if (bitSize % numberOfBits != 0)
			size++;
		return size;
	}
	

}

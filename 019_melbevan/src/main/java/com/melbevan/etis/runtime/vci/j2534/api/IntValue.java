/*
 * Mutable int holder used in VehCommsInterface signatures; toString(radix) formats in that base,
 * so 255 with radix 16 gives "ff".
 */
package com.melbevan.etis.runtime.vci.j2534.api;

/**
 * Represents an int value
 */
public class IntValue {

	private int value;

	public IntValue(int init) {
		this.value = init;
	}

	public void set(int v) {
		this.value = v;
	}

	public int get() {
		return this.value;
	}

	public String toString(int radix) {
		Integer valInteger = new Integer(this.value);
		return Integer.toString(valInteger.intValue(), radix);
	}	
}

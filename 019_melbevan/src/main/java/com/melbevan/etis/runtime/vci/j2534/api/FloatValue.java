/*
 * Mutable holder for one float, taken by the VehCommsInterface getters of P2, P4 and P6* values,
 * which also return an int.
 */
package com.melbevan.etis.runtime.vci.j2534.api;

/**
 * Represents a Float value
 */
public class FloatValue {

	private float value;

	public FloatValue(float init) {
		this.value = init;
	}

	public void set(float v) {
		this.value = v;
	}

	public float get() {
		return this.value;
	}

	@Override
	public String toString() {
		Float valFloat = new Float(this.value);
		return Float.toString(valFloat.floatValue());
	}

}

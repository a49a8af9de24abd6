/*
 * Literal form of VehicleLookupTypeVariable. Each constructor hands its number to the matching
 * parent constructor, and the default value is 0.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

public class VehicleLookupTypeLiteral extends VehicleLookupTypeVariable {

	private static final long serialVersionUID = 1L;
	
	public VehicleLookupTypeLiteral () {
		this(0);
	}

	public VehicleLookupTypeLiteral(Integer value) {
		super(value);
	}

	public VehicleLookupTypeLiteral(int value) {
		super(value);
	}

	public VehicleLookupTypeLiteral(Long value) {
		super(value);
	}

	public VehicleLookupTypeLiteral(long value) {
		super(value);
	}
}

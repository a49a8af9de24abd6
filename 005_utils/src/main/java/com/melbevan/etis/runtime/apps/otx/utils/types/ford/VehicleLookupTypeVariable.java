/*
 * Integer variable for lookup types. Each int or Integer argument is widened to a Long before it
 * reaches IntegerVariable, and the default value is 0.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;

public class VehicleLookupTypeVariable extends IntegerVariable {

	private static final long serialVersionUID = 1L;
	
	public VehicleLookupTypeVariable () {
		this(0);
	}

	/**
	 * intValue unboxes the argument, so a null Integer throws NullPointerException.
	 */
	public VehicleLookupTypeVariable(Integer value) {
		this(Long.valueOf(value.intValue()));
	}

	public VehicleLookupTypeVariable(int value) {
		this(Long.valueOf(value));
	}

	public VehicleLookupTypeVariable(Long value) {
		super(value);
	}

	public VehicleLookupTypeVariable(long value) {
		super(value);
	}
}

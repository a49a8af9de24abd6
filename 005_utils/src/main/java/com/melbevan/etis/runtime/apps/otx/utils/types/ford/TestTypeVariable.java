/*
 * Holds a TestType enum constant as a guarded variable and turns it into a StringLiteral for
 * string conversions.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.vehicle.beans.evis.TestType;

public class TestTypeVariable extends GuardedValue<TestType> {

	private static final long serialVersionUID = 1L;

	public TestTypeVariable () {
		super(null);
	}	

	public TestTypeVariable(TestType value) {
		super(value);
	}

	/**
	 * Uses name(), so the literal is the constant's declared identifier whatever toString returns.
	 */
	public StringLiteral toStringValue() {
		return new StringLiteral(getValue().name());
	}
	
}

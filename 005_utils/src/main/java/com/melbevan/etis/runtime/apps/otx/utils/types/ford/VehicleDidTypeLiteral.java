/*
 * Literal form of VehicleDidTypeVariable, built from a type string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

public class VehicleDidTypeLiteral extends VehicleDidTypeVariable {

	private static final long serialVersionUID = 1L;

	public VehicleDidTypeLiteral() {
		// The cast selects the String constructor.
		this((String) null);
	}

	public VehicleDidTypeLiteral(String value) {
		super(value);
	}
}

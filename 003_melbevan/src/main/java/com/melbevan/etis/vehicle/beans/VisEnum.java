/*
 * Pairs each constant with a flash service bean name, returned by getImplServiceClass.
 */
package com.melbevan.etis.vehicle.beans;

public enum VisEnum {
	GIVIS("GivisFlashServiceBean"),
	EVIS("EvisFlashServiceBean");
	
	private final String implServiceClass;
	
	VisEnum(String implClass) {
		this.implServiceClass = implClass;
	}

	public String getImplServiceClass() {
		return implServiceClass;
	}
}

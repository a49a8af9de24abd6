/*
 * Lists software part kinds, each with a readable description. The header stores this type for its
 * part-type value, so the constants set what it can hold.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

public enum SoftwarePartType {
	CARCFG("Car configuration"),
	CUSTOM("Customer parameters"),
	DATA("Data or parameters (i.e., calibrations)"),
	EXE("Executable (i.e., strategy)"),
	GBL("Gateway Bootloader"),
	SBL("Secondary Bootloader"),
	SIGCFG("Signal configuration"),
	TEST("");
	
	private String description;
	
	private SoftwarePartType(String s) {
		description = s;
	}
	
	public String getDescription() {
		return description;
	}
	
}

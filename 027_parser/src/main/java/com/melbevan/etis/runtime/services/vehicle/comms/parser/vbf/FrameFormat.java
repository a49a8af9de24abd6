/*
 * Lists the two CAN frame formats; each constant carries a readable description, exposed only
 * inside this package.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

/**
 * Enumeration of VBF frame formats
 *
 */
public enum FrameFormat {
	CAN_STANDARD("standard frame format, 11-bit CAN identifiers"), 
	CAN_EXTENDED("extended frame format, 29-bit CAN identifiers");

	FrameFormat(String s){
		description = s;
	}
	
	private String description;
	
	String getDescription() {
		return description;
	}

}

/*
 * Names the same eight software part kinds as SoftwarePartType, but without descriptions.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

public enum VbfSoftwarePartType {
	CARCFG, CUSTOM, DATA, EXE, GBL, SBL, SIGCFG, TEST
}

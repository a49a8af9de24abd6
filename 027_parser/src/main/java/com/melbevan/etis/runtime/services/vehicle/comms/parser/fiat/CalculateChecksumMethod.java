/*
 * Names three ways of computing a flash checksum, each with an integer code, and maps a code read
 * from input back to its constant.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

public enum CalculateChecksumMethod {

	AfterEachSegment(0x11), //0b00010001
	AfterAllSEgments(0x01), //0b00000001
	OnlyOneSegment(0x00); //0b00000000

	private int typeCode;

	private CalculateChecksumMethod(int tp) {
		this.typeCode = tp;
	}

	public int code() {
		return typeCode;
	}

	public int getTypeCode() {
		return typeCode;
	}

	/**
	 * Unknown codes, such as 0x10, return null.
	 */
	public static CalculateChecksumMethod getCalculateChecksumMethod(int defCode) {
		for (CalculateChecksumMethod def : CalculateChecksumMethod.values()) {
			if (def.code() == defCode) {
				return def;
			}
		}
		return null;
	}

}

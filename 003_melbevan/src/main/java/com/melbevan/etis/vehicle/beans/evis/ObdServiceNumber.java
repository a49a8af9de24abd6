/*
 * Maps OBD service constants to their two-digit number strings. getFromServiceNumberString scans
 * the constants in declaration order for an exact string match. "01" gives SERVICE_01, while "1",
 * null or any other unmatched text gives UNKNOWN.
 */
package com.melbevan.etis.vehicle.beans.evis;

public enum ObdServiceNumber {

	SERVICE_01("01"),
	SERVICE_06("06"),
	SERVICE_09("09"),
	UNKNOWN("");

	private final String serviceNumber;

	ObdServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
	}

	public String getServiceNumber() {
		return serviceNumber;
	}

	public static ObdServiceNumber getFromServiceNumberString(String serviceNumber) {
		for (ObdServiceNumber comparisonType : ObdServiceNumber.values()) {
			if (comparisonType.getServiceNumber().equals(serviceNumber)) {
				return comparisonType;
			}
		}
		return UNKNOWN;
	}

}

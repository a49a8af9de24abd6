/*
 * Lists the physical probes by their numeric id, each with the measurement types it can serve. A
 * probe's id turns back into its constant through a linear scan over the constants. Probes
 * declared with an id alone carry no type list. Both fields are package-private, with no getters
 * shown.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe;

import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;

import java.util.Arrays;
import java.util.List;

/**
 * Enumeration for Physical probe type
 * 
 * 
 */
public enum PhysicalProbeType {

	PRB_NONE(0), PRB_LEAD_RED(1, MeasurementType.VOLTAGE, MeasurementType.RESISTANCE, MeasurementType.FREQUENCY, MeasurementType.SIGNAL_INJECTION, MeasurementType.SIGNAL_INJECTION_WITH_VOLTAGE),
	PRB_LEAD_BLUE(2, MeasurementType.VOLTAGE, MeasurementType.RESISTANCE, MeasurementType.FREQUENCY, MeasurementType.SIGNAL_INJECTION, MeasurementType.SIGNAL_INJECTION_WITH_VOLTAGE), PRB_LEAD_YELLOW(3, MeasurementType.VOLTAGE, MeasurementType.RESISTANCE,
			MeasurementType.FREQUENCY, MeasurementType.SIGNAL_INJECTION, MeasurementType.SIGNAL_INJECTION_WITH_VOLTAGE), PRB_LEAD_GREEN(4, MeasurementType.VOLTAGE, MeasurementType.RESISTANCE, MeasurementType.FREQUENCY, MeasurementType.SIGNAL_INJECTION,
					MeasurementType.SIGNAL_INJECTION_WITH_VOLTAGE),
	PRB_TICK_LED(5, MeasurementType.VOLTAGE, MeasurementType.RESISTANCE, MeasurementType.FREQUENCY, MeasurementType.SIGNAL_INJECTION, MeasurementType.SIGNAL_INJECTION_WITH_VOLTAGE), PRB_LOW_APM(6, MeasurementType.CURRENT), PRB_HIGH_APM(7, MeasurementType.CURRENT),
	PRB_TEMPERATURE(8, MeasurementType.TEMPERATURE), PRB_IGN_RED(9), PRB_IGN_BLUE(10), PRB_IGN_YELLOW(11), PRB_IGN_GREEN(12), PRB_ACCEL_METER(13), PRB_PHOTO_TACH(14), PRB_STROB_LOOP(15), PRB_PVT(16, MeasurementType.PRESSURE), PRB_ACCEL_METER_2(17),
	PRB_BNC(18);

	PhysicalProbeType(int ID) {
		this.ID = ID;
	}

	/**
	 * Arrays.asList gives a fixed-size list over the varargs array, so adding to or removing from
	 * measurementTypes throws UnsupportedOperationException.
	 */
	PhysicalProbeType(int ID, MeasurementType... measurementTypes) {
		this(ID);
		this.measurementTypes = Arrays.asList(measurementTypes);
	}

	int ID;

	/**
	 * Stays null, not empty, for probes built with the id-only constructor, such as PRB_NONE,
	 * PRB_IGN_RED or PRB_BNC, so readers must check for null.
	 */
	List<MeasurementType> measurementTypes = null;

	/**
	 * Returns the first constant with a matching id, so 8 gives PRB_TEMPERATURE. An unknown id
	 * such as 19 returns null instead of throwing.
	 */
	public static PhysicalProbeType getPhysicalProbeTypeByID(int ID) {

		for (PhysicalProbeType pType : values()) {
			if (pType.ID == ID) {
				return pType;
			}
		}

		return null;
	}

}

package com.melbevan.etis.runtime.apps.otx.utils.types.measure;

/**
 * The different types of measurement devices.
 */
public enum MeasurementDeviceType {

	/**
	 * Device kinds used to take a measurement.
	 */
	EMULATOR,
	VMM,
	VCMM,
	MANUAL

}

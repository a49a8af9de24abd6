package com.melbevan.etis.runtime.services.measurement.api.device.api.events.device;

/**
 * Class to describe measurement Device Event
 * 
 * 
 */
public class MeasurementDeviceEvent {

	/**
	 * Fixed at construction; the constructor accepts null without checking.
	 */
	private final MeasurementDeviceEventType measurementDeviceEventType;

	public MeasurementDeviceEvent(MeasurementDeviceEventType measurementDeviceEventType) {
		this.measurementDeviceEventType = measurementDeviceEventType;
	}

	/**
	 * Get Measurement Device Event Type
	 * 
	 * @return the measurement device event type
	 */
	public MeasurementDeviceEventType getType() {
		return measurementDeviceEventType;
	}
}

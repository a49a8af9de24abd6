package com.melbevan.etis.runtime.services.measurement.api.device.api.events;

import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.Measurement;

/**
 * Describes Measurement Event Class.
 * 
 * 
 */
public class MeasurementEvent {

	/**
	 * Both fields are final and set only in the constructor, so an event never changes after
	 * creation; either may be null because the constructor does not check.
	 */
	private final MeasurementEventType type;
	private final Measurement data;

	/**
	 * MeasurementEvent constructor
	 * 
	 * @param type
	 * @param data
	 */
	public MeasurementEvent(MeasurementEventType type, Measurement data) {
		this.type = type;
		this.data = data;
	}

	/**
	 * Getter for Event Type
	 * 
	 * @return the type
	 */
	public MeasurementEventType getType() {
		return type;
	}

	/**
	 * Getter for Event Data
	 * 
	 * @return the data
	 */
	public Measurement getData() {
		return data;
	}

}

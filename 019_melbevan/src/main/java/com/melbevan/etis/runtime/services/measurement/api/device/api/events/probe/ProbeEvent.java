/*
 * Pairs a probe event type with optional data about the probe, passed to
 * ProbeEventListener.onEvent.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe;

/**
 * Class to describe Probe Event
 * 
 * 
 */
public class ProbeEvent {
	
	private final ProbeEventType type;
	/**
	 * Stays null when the one-argument constructor is used.
	 */
	private ProbeEventData probeEventData; 

	public ProbeEvent(ProbeEventType type) {
		this.type = type;
	}
	
	public ProbeEvent(ProbeEventType type, ProbeEventData probeEventData) {
		 this(type);
		 this.probeEventData = probeEventData;
	}

	/**
	 * @return the type
	 */
	public ProbeEventType getType() {
		return type;
	}

	/**
	 * @return the probeEventData
	 */
	public ProbeEventData getProbeEventData() {
		return probeEventData;
	}

}

package com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe;

import java.util.EventListener;

/**
 * Describes Probe Event Listener interface
 * 
 * 
 */
public interface ProbeEventListener extends EventListener {
	/**
	 * To respond to Probe Observer Events
	 * 
	 * @param probeEvent
	 */
	public void onEvent(ProbeEvent probeEvent);
}

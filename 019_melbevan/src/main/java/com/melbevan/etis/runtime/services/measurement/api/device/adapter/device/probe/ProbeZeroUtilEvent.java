/*
 * Carries one step of the probe-zero handshake to listeners, with a timeout in milliseconds that
 * only the two-argument constructor sets; otherwise it stays 0.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.probe;

public class ProbeZeroUtilEvent {

	private final ProbeZeroUtilEventType type;
	
	private long timeoutMS;
	
	public ProbeZeroUtilEvent(ProbeZeroUtilEventType type) {
		this.type = type;
	}
	
	public ProbeZeroUtilEvent(ProbeZeroUtilEventType type, long timeoutMS) {
		this(type);
		this.timeoutMS = timeoutMS;
	}

	public ProbeZeroUtilEventType getType() {
		return type;
	}

	public long getTimeoutMS() {
		return timeoutMS;
	}

}

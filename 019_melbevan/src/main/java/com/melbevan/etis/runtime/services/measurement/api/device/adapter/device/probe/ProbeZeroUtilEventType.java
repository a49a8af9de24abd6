/*
 * Steps of the probe-zero handshake: acknowledgement, run request, operator verdict.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.probe;

public enum ProbeZeroUtilEventType {
	
	ACKNOWLEDGED_PENDING,
	ACKNOWLEDGED_NOT_PENDING,
	RUN_PROBE_ZERO,
	ACCEPTED,
	CANCELED
}

/*
 * Callback through which probe-zero handshake events are handed to a consumer.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.probe;

import java.util.EventListener;

public interface ProbeZeroUtilEventListener extends EventListener {

	void	onEvent(ProbeZeroUtilEvent e);
}

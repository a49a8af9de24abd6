/*
 * Overrider that writes a fixed timeout into the timing input parameters under the
 * receive-final-response-max-time property name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.routinecontrol;

import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.Overrider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingParameter;

public class ReceiveFinalResponseMaxTimeOverride implements Overrider {
	/**
	 * Kept protected so routine-specific subclasses can pass in their own value through the
	 * constructor.
	 */
	protected final Time timeout;

	public ReceiveFinalResponseMaxTimeOverride(Time timeout){
		this.timeout = timeout;
	}
	/**
	 * Writes into the DataMap returned by getInputParams; nothing else in currentParameters is
	 * changed.
	 */
	public void calculateOverrides(TimingData currentParameters) {
		DataMap map = currentParameters.getInputParams();
		map.put(TimingParameter.RECEIVE_FINAL_RESPONSE_MAX_TIME.getPropertyName(),
				timeout);
	}
}

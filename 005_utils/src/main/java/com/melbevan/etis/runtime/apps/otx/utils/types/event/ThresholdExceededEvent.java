package com.melbevan.etis.runtime.apps.otx.utils.types.event;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * An event raised by verifying if a {@link MonitorChangeEvent} exceeded a predetermined value.
 *
 */
public class ThresholdExceededEvent extends Event {

	private static final String EVENT_TYPE = "ThresholdExceeded";

	/**
	 * Carries the value before and after the change that fell outside the thresholds. The type is
	 * always "ThresholdExceeded".
	 */
	public ThresholdExceededEvent(GuardedValue<?> oldValue, GuardedValue<?> newValue) {
		super(oldValue, newValue, EVENT_TYPE);
	}

}

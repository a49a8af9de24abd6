package com.melbevan.etis.runtime.apps.otx.utils.types.event;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * An event raised when a monitored value changes.
 * 
 */
public class MonitorChangeEvent extends Event {

	private static final String EVENT_TYPE = "MonitorChange";

	/**
	 * The type is fixed as "MonitorChange", and both values come from the change notification.
	 */
	public MonitorChangeEvent(GuardedValue<?> oldValue, GuardedValue<?> newValue) {
		super(oldValue, newValue, EVENT_TYPE);
	}
}

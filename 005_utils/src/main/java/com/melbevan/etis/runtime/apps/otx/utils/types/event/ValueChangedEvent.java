package com.melbevan.etis.runtime.apps.otx.utils.types.event;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * An event raised when a value change occurs.
 *
 */
public class ValueChangedEvent extends Event {

	private static final String EVENT_TYPE = "ValueChanged";

	/**
	 * Keeps the old and new values of the change under the fixed type "ValueChanged".
	 */
	public ValueChangedEvent(GuardedValue<?> oldValue, GuardedValue<?> newValue) {
		super(oldValue, newValue, EVENT_TYPE);
	}

}

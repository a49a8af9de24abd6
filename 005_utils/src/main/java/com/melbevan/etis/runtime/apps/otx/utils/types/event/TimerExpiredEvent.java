package com.melbevan.etis.runtime.apps.otx.utils.types.event;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;

/**
 * An event raised by a {@link com.melbevan.etis.runtime.apps.otx.utils.types.event.source.TimerExpiredEventSource}
 * when the time specified for waiting for an event has elapsed.
 *
 */
public class TimerExpiredEvent extends Event {

	private static final String EVENT_TYPE = "TimerExpired";

	public TimerExpiredEvent() {
		// Both values are the integer 0, so a timer event has no meaningful old or new value.
		super(new IntegerLiteral(0), new IntegerLiteral(0), EVENT_TYPE);
	}
}

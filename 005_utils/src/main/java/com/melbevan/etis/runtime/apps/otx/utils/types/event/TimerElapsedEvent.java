package com.melbevan.etis.runtime.apps.otx.utils.types.event;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;

	/**
	 * An event raised by any 'Timer Expired Event Source' when the thread is 
	 * stopped to indicate that the timer has not expired.
	 *
	 */
	public class TimerElapsedEvent extends Event {
	
		private static final String EVENT_TYPE = "TimerElapsed";
	
		public TimerElapsedEvent() {
			// Both values are zero placeholders, because a timer has no value payload.
			super(new IntegerLiteral(0), new IntegerLiteral(0), EVENT_TYPE);
		}
	}

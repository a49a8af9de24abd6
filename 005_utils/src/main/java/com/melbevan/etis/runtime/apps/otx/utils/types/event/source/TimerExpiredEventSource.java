/*
 * Fires a TimerExpiredEvent after a fixed delay. run sleeps for the timeout, then sets the event
 * and counts the latch down under the lock.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.event.source;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.EventVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.TimerExpiredEvent;

import java.util.concurrent.CountDownLatch;

/**
 * An event source that fires an event after a specified time has elapsed.
 *
 */
public class TimerExpiredEventSource extends AbstractEventSource {
	private final long timeout;

	public TimerExpiredEventSource(CountDownLatch latch, EventVariable eventVar, IntegerReference timeout) {
		super(latch, eventVar);
		// The timeout is read once, in milliseconds as Thread.sleep uses it, so later changes to
		// the reference do not affect it.
		this.timeout = timeout.primitive();
	}

	public TimerExpiredEventSource(CountDownLatch latch, EventVariable eventVar, IntegerVariable timeout) {
		super(latch, eventVar);
		this.timeout = timeout.primitive();
	}

	@Override
	public void run() {
		try {
			// If the sleep is interrupted, no event is set and the latch is not counted down.
			Thread.sleep(timeout);
			synchronized (lock) {
				setEvent(new TimerExpiredEvent());
				latch.countDown();
			}
		} catch (InterruptedException e) {
			// do nothing
		}
	}
}

/*
 * Waits for one change of a guarded value. run registers this source as a listener and blocks on
 * the latch. A change stores a MonitorChangeEvent into the event variable and counts the latch
 * down, which releases run so it can unregister.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.event.source;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeEvent;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeListener;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.EventVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.MonitorChangeEvent;

import java.util.concurrent.CountDownLatch;

/**
 * A wrapper for a guarded value
 *
 */
public class MonitorChangeEventSource extends AbstractEventSource implements GuardedValueChangeListener {

	protected GuardedValue<?> value;

	public MonitorChangeEventSource(CountDownLatch latch, EventVariable eventVar, GuardedValue<?> value) {
		super(latch, eventVar);
		this.value = value;
	}

	@Override
	public void valueChanged(GuardedValueChangeEvent event) {
		// Holding the lock stops overlapping notifications from interleaving the event write and
		// the countdown.
		synchronized (lock) {
			setEvent(new MonitorChangeEvent(event.getOldValue(), event.getNewValue()));
			latch.countDown();
		}
	}

	/**
	 * Register as an event listener
	 */
	@Override
	public void run() {
		try {
			value.addValueChangeListener(this);
			latch.await();
		} catch (InterruptedException e) {
			// do nothing
		} finally {
			// The finally block unregisters the listener even when the wait is interrupted.
			value.removeValueChangeListener(this);
		}
	}

	/**
	 * Remove ourselves as a listener.
	 */
	@Override
	public void close() {
		super.close();
		value.removeValueChangeListener(this);
	}
}

package com.melbevan.etis.runtime.apps.otx.utils.types.event.source;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeEvent;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.EventVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.ThresholdExceededEvent;

import java.util.concurrent.CountDownLatch;

/**
 * An event source that is wrapped around a monitor change event source.
 * The event is only raised when the new value is outside the specified
 * range.
 *
 */
public class ThresholdExceededEventSource<T extends Comparable<T>> extends MonitorChangeEventSource {

	private GuardedValue<T> lowThreshold;
	private GuardedValue<T> highThreshold;

	/**
	 * Creates a new <code>ThresholdExceededEventSource</code>.
	 *
	 * @param latch          the semaphore.
	 * @param eventVar       the event.
	 * @param lowThreshold   the low threshold.
	 * @param highThreshold  the high threshold.
	 * @param value          the value variable to check for a threshold exceeded.
	 */
	public ThresholdExceededEventSource(CountDownLatch latch, EventVariable eventVar,
			GuardedValue<T> lowThreshold, GuardedValue<T> highThreshold, GuardedValue<?> value) {
		super(latch, eventVar, value);
		this.lowThreshold = lowThreshold;
		this.highThreshold = highThreshold;
	}

	@Override
	public void valueChanged(GuardedValueChangeEvent event) {
		try {
			GuardedValue<T> newValue = event.getNewValue();

			// Fires when the new value is strictly below the low threshold, or strictly above the
			// high threshold. For example, with low=10 and high=20, the values 9 and 21 fire,
			// while 10 and 20 do not.
			if (newValue.compareTo(lowThreshold) < 0 || newValue.compareTo(highThreshold) > 0) {
				synchronized (lock) {
					// Every out-of-range change counts the latch down. A later change can replace
					// the stored event.
					setEvent(new ThresholdExceededEvent(event.getOldValue(), event.getNewValue()));
					latch.countDown();
				}
			}
		} catch (ClassCastException e) {
			// values of an incomparable type are ignored
		}
	}

	/**
	 * Register ourselves as a listener.
	 */
	@Override
	public void run() {
		// Same lifecycle as the parent class: register, wait on the latch, and always deregister.
		try {
			value.addValueChangeListener(this);
			latch.await();
		} catch (InterruptedException e) {
			// do nothing
		} finally {
			value.removeValueChangeListener(this);
		}
	}

}

/*
 * Waits on a latch until the screen variable reports any value change, then records that change as
 * a ScreenClosedEvent. run registers this source and blocks. valueChanged builds the event from
 * the new value's string and counts the latch down, and run then unregisters the source.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.hmi;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeEvent;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeListener;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.EventVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.ScreenClosedEvent;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.source.AbstractEventSource;

import java.util.concurrent.CountDownLatch;

public class ScreenClosedEventSource extends AbstractEventSource implements GuardedValueChangeListener {

	protected ScreenVariable screen;

	public ScreenClosedEventSource(CountDownLatch latch, EventVariable eventVar, ScreenVariable screen) {
		super(latch, eventVar);
		this.screen = screen;
	}

	@Override
	public void valueChanged(GuardedValueChangeEvent event) {
		synchronized (lock) {
			setEvent(new ScreenClosedEvent((String) event.getNewValue().getValue(), screen));
			latch.countDown();
		}
	}

	@Override
	public void run() {
		try {
			screen.addValueChangeListener(this);
			latch.await();
		} catch (InterruptedException e) {
			// Do nothing
		} finally {
			// Runs whether the wait ended normally or by interruption, so the variable never keeps
			// this source after run returns.
			screen.removeValueChangeListener(this);
		}
	}
}

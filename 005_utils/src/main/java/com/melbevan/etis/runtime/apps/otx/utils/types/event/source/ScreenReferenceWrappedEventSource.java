/*
 * Turns a change of a screen variable into a ScreenEvent. run registers on the screen and blocks
 * on the latch. Each change stores an event typed by the new value and counts the latch down. run
 * then unregisters.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.event.source;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeEvent;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeListener;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.EventVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.ScreenEvent;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.ScreenVariable;

import java.util.concurrent.CountDownLatch;

/**
 * A wrapper for a ScreenReference. Screen events are generated when the value of the
 * ScreenReference changes.
 *
 */
public class ScreenReferenceWrappedEventSource extends AbstractEventSource implements GuardedValueChangeListener{

	protected ScreenVariable screen;

	public ScreenReferenceWrappedEventSource(CountDownLatch latch, EventVariable eventVar, ScreenVariable screen) {
		super(latch, eventVar);
		this.screen = screen;
	}

	@Override
	public void valueChanged(GuardedValueChangeEvent event) {
		synchronized (lock) {
			// The new value must be a String; any other type throws here before the latch is
			// counted down.
			setEvent(new ScreenEvent((String) event.getNewValue().getValue()));
			latch.countDown();
		}
	}

	@Override
	public void run() {
		try {
			screen.addValueChangeListener(this);
			//This is the real functionality.  No sleep needed.
			latch.await();
		} catch (InterruptedException e) {
			// do nothing
		} finally {
			screen.removeValueChangeListener(this);
		}
	}

	@Override
	public void close() {
		super.close();
		// A run still blocked on the latch reaches its finally only once the latch opens or the
		// thread is interrupted, so close also unregisters directly.
		screen.removeValueChangeListener(this);
	}
}

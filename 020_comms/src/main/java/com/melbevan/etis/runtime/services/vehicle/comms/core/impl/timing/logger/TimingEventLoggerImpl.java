package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.timing.logger;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEvent;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEventLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.slf4j.helpers.SubstituteLogger;

/**
 * A logger of the given name that also keeps the timing events of a transaction. Plain log calls go to
 * the slf4j logger of that name; timing events are kept, and written at debug or trace level.
 */
public class TimingEventLoggerImpl extends SubstituteLogger implements TimingEventLogger {

	/**
	 * Synchronized so several threads may add events at once.
	 */
	private final List<TimingEvent> events = Collections.synchronizedList(new ArrayList<TimingEvent>());

	public TimingEventLoggerImpl(String name) {
		// No event queue: calls go straight to the delegate set below.
		super(name, null, true);
		setDelegate(LoggerFactory.getLogger(name));
	}

	@Override
	public void timingEvent(TimingEvent event) {
		// Kept whatever the log level, so a later dump can still write it.
		events.add(event);
	}

	@Override
	public void debug(TimingEvent event) {
		timingEvent(event);
		// The event is kept even when debug is off.
		if (isDebugEnabled()) {
			debug(event.toString());
		}
	}

	@Override
	public void trace(TimingEvent event) {
		timingEvent(event);
		if (isTraceEnabled()) {
			trace(event.toString());
		}
	}

	@Override
	public void clearLoggedTimingEvents() {
		events.clear();
	}

	@Override
	public List<TimingEvent> getLoggedTimingEvents() {
		// Iterating a synchronized list needs its lock; callers get a snapshot they may change.
		synchronized (events) {
			return new ArrayList<TimingEvent>(events);
		}
	}

	/**
	 * Writes the kept events at debug level, then the given one, and forgets them.
	 */
	@Override
	public void timingEventsToDebug(TimingEvent event) {
		if (isDebugEnabled()) {
			for (TimingEvent e : getLoggedTimingEvents()) {
				debug(e.toString());
			}
			// The given event is written but not kept.
			debug(event.toString());
		}
		// Cleared even when the level is off, so events do not build up across transactions.
		clearLoggedTimingEvents();
	}

	/**
	 * Writes the kept events at trace level, then the given one, and forgets them.
	 */
	@Override
	public void timingEventsToTrace(TimingEvent event) {
		if (isTraceEnabled()) {
			for (TimingEvent e : getLoggedTimingEvents()) {
				trace(e.toString());
			}
			trace(event.toString());
		}
		clearLoggedTimingEvents();
	}
}

package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing;

import java.util.List;

/**
 * <code>TimingEventsAware</code> interface defines an object that can log timing events.
 * 
 */
public interface TimingEventsAware {

	/**
	 * Returns events added through addTimingEvent.
	 */
	public List<TimingEvent> getTimingEvents();

	public void addTimingEvent(TimingEvent event);
	
	/**
	 * The logger supplied here is the one events are reported to.
	 */
	public void setTimingEventLogger(TimingEventLogger timingEventLogger);
	
}

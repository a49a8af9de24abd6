/*
 * Extends an SLF4J Logger with TimingEvent methods, including ones to read and clear a list of
 * logged events.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing;

import java.util.List;

import org.slf4j.Logger;

/**
 * <code>TimingEventLogger</code> interface defines a logger that can log timing events.
 * 
 */
public interface TimingEventLogger extends Logger {

	public void timingEvent(TimingEvent event);

	public void debug(TimingEvent event);
	
	public void trace(TimingEvent event);
	
	/**
	 * Pairs with getLoggedTimingEvents to reset that list.
	 */
	public void clearLoggedTimingEvents();
	
	public List<TimingEvent> getLoggedTimingEvents();
	
	public void timingEventsToDebug(TimingEvent event);

	public void timingEventsToTrace(TimingEvent event);
	
}

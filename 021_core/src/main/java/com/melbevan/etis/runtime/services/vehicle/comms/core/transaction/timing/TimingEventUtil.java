package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing;

import java.util.Collection;

import org.slf4j.Logger;

/**
 * <code>TimingEventUtil</code> is a utility class that provides an easy mechanism to dump timing event information.
 * 
 */
public final class TimingEventUtil {

	/**
	 * Log formatter interface for logging event timing information. Allows for formatting as desired and is
	 * implementation dependent.
	 * 
	 */
	public interface TimingEventLogFormatter {
		
		public String formatEventHeader(Collection<TimingEvent> timingEvents);

		public String formatEventEntry(int eventNumber, TimingEvent currentEvent, TimingEvent previousEvent, Collection<TimingEvent> timingEvents);

		public String formatEventTrailer(TimingEvent firstEvent, TimingEvent lastEvent, Collection<TimingEvent> timingEvents);

	}

	/**
	 * Default log formatter implementation for logging event timing information.
	 * 
	 */
	public static class TimingEventLogFormatterDefault implements TimingEventLogFormatter {

		/**
		 * Formats event header
		 * 
		 * @param timingEvents
		 * @return header
		 */
		@Override
		public String formatEventHeader(Collection<TimingEvent> timingEvents) {
			final StringBuilder sb = new StringBuilder();
			sb.append("Timing Event Count=");
			sb.append(timingEvents.size());
			return sb.toString();
		}
		
		/**
		 * Formats event entry
		 * 
		 * @param eventNumber
		 * @param currentEvent
		 * @param previousEvent
		 * @param timingEvents
		 * @return entry
		 */
		@Override
		public String formatEventEntry(int eventNumber, TimingEvent currentEvent, TimingEvent previousEvent, Collection<TimingEvent> timingEvents) {
			
			// Build log entry message
			final StringBuilder sb = new StringBuilder();
			sb.append("TimingEvent[");
			sb.append(eventNumber);
			sb.append("]=");
			sb.append(currentEvent.toString());
			
			// If there is a previous event, include run-time information
			if (null != previousEvent) {
				sb.append(", RunTime=");
				// RunTime is the delta from the previous event in system-clock millis, e.g. 1500
				// then 1620 gives 120; the first event has none.
				final long timeDifference = currentEvent.getSystemTimestamp() - previousEvent.getSystemTimestamp();
				sb.append(timeDifference);
			}
			
			return sb.toString();
		}

		/**
		 * Formats event trailer
		 * 
		 * @param firstEvent
		 * @param lastEvent
		 * @param timingEvents
		 * @return trailer
		 */
		@Override
		public String formatEventTrailer(TimingEvent firstEvent, TimingEvent lastEvent, Collection<TimingEvent> timingEvents) {

			// Determine run-time
			final StringBuilder sb = new StringBuilder();
			
			// A null first or last event counts as time zero, so an empty collection reports a
			// run-time of 0.
			long startTime = 0L;
			long finishTime = 0L;

			if (null != firstEvent) {
				startTime = firstEvent.getSystemTimestamp();
			}

			if (null != lastEvent) {
				finishTime = lastEvent.getSystemTimestamp();
			}

			// Build log trailer message
			sb.append("Timing Events Run-Time=");
			// Spans first to last event, e.g. 1000 to 1350 gives 350; clock changes can make it
			// negative.
			final long runtime = finishTime - startTime;
			sb.append(runtime);
			
			return sb.toString();
		}

	}

	/**
	 * Interface to dump event timing information.
	 * 
	 */
	public interface TimingEventLogDumper {
		
		/**
		 * Dumps log event information to some media, such as to a log4j logging framework or a file.
		 * 
		 * @param message
		 */
		public void dump(String message);
		
	}
	
	/**
	 * Implementation writing to an SLF4J logger at trace level.
	 * 
	 */
	public static class TimingEventLog4JDumper implements TimingEventLogDumper {

		/**
		 * Logger.
		 */
		private final Logger logger;

		/**
		 * Constructs a new instance.
		 * 
		 * @param logger
		 */
		public TimingEventLog4JDumper(Logger logger) {
			if (null == logger) {
				// Checked eagerly so a missing logger fails at construction rather than at the
				// first dump.
				throw new NullPointerException("Logger is null!");
			}
			this.logger = logger;
		}
		
		/**
		 * Dumps log event information to some media, such as to a log4j logging framework or a file.
		 * 
		 * @param message
		 */
		@Override
		public void dump(String message) {
			// Output appears only when the logger has trace enabled.
			logger.trace(message);
		}
		
	}
	
	// Methods =========================================================================================================
	
	/**
	 * Dumps logs.
	 * 
	 * @param timingEvents
	 * @param logDumper
	 */
	public static void dumpToLog(TimingEventLogDumper logDumper, Collection<TimingEvent> timingEvents) {
		// Uses the default formatter, producing a count header, one entry per event, and a total
		// run-time trailer.
		dumpToLog(new TimingEventLogFormatterDefault(), logDumper, timingEvents);
	}
	
	/**
	 * Dumps logs.
	 * 
	 * @param logDumper
	 * @param timingEvents
	 */
	public static void dumpToLog(TimingEventLogFormatter logFormatter, TimingEventLogDumper logDumper, Collection<TimingEvent> timingEvents) {

		// Validate arguments
		if (null == logFormatter) {
			// All three arguments are required; nulls fail before anything is dumped.
			throw new NullPointerException("Log Formatter is null!");
		}		

		if (null == logDumper) {
			throw new NullPointerException("Log Dumper is null!");
		}		
		
		if (null == timingEvents) {
			throw new NullPointerException("Timing Events is null!");
		}		
		
		// Log header
		final String logHeaderMessage = logFormatter.formatEventHeader(timingEvents);
		// A formatter may return null for any line to suppress it.
		if (null != logHeaderMessage) {
			logDumper.dump(logHeaderMessage);
		}
		
		// Iterate event logs and dump information
		TimingEvent firstTimingEvent = null;
		TimingEvent lastTimingEvent = null;
		TimingEvent previousTimingEvent = null;
		
		int eventNumber = 0;
		
		// Iteration order of the collection defines event numbering, starting at 0, and the pairs
		// used for RunTime.
		for (TimingEvent currentTimingEvent : timingEvents) {
			
			// Establish reference timestamps
			if (null == firstTimingEvent) {
				// Only the first iteration sets this, so it remains null for an empty collection.
				firstTimingEvent = currentTimingEvent;
			}
			
			// Log entry message
			final String logEventMessage = logFormatter.formatEventEntry(eventNumber, currentTimingEvent, previousTimingEvent, timingEvents);
			if (null != logEventMessage) {
				logDumper.dump(logEventMessage);
			}
	
			// Capture prior timing event
			previousTimingEvent = currentTimingEvent;
			eventNumber++;

		}
	
		// Establish reference timestamps; must handle case of null == previousTimingEvent
		if (null != previousTimingEvent) {
			// previousTimingEvent ends as the last element; it is null only when the collection is
			// empty, where firstTimingEvent is also null.
			lastTimingEvent = previousTimingEvent;
		} else {
			lastTimingEvent = firstTimingEvent;
		}
		
		// Log trailer message
		String logTrailerMessage = logFormatter.formatEventTrailer(firstTimingEvent, lastTimingEvent, timingEvents);
		if (null != logTrailerMessage) {
			logDumper.dump(logTrailerMessage);
		}
		
	}
	
}

/*
 * Writes a collection of timing events to a log as a header line, one line per event and a trailer
 * line. dumpToLog walks the collection in its iteration order and asks a formatter for the text of
 * each line. It hands every non-null string to a dumper, so formatting and output can be swapped
 * independently. The default formatter reports the event count, each event with the time since its
 * predecessor, and the span from the first event to the last.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing;

import java.util.Collection;

import org.slf4j.Logger;

/**
 * Utilities performing functional operations
 * on the transactional events.
 * <p>
 *   Currently this is just a limited set of
 *   functionality to handle dumping the events to the current log.
 * </p>
 */
public final class TimingEventUtil {

  public interface TimingEventLogDumper {
    public void dump(String message);
  }

  /**
   * Sends each line to an SLF4J logger at trace level, so nothing appears unless trace is enabled
   * for that logger.
   */
  public static class TimingEventLog4JDumper implements TimingEventLogDumper {

    private final Logger logger;

    /**
     * Rejecting a null logger here means dump never has to check it.
     */
    public TimingEventLog4JDumper(Logger logger) {
      if (null == logger) {
        throw new NullPointerException("Logger is null!");
      }

      this.logger = logger;
    }

    @Override
    public void dump(String message) {
      this.logger.trace(message);
    }

  }

  public interface TimingEventLogFormatter {
    public String formatEventHeader(Collection<TimingEvent> timingEvents);
    public String formatEventEntry(int eventNumber,
                                   TimingEvent currentEvent,
                                   TimingEvent previousEvent,
                                   Collection<TimingEvent> timingEvents);
    public String formatEventTrailer(TimingEvent firstEvent,
                                     TimingEvent lastEvent,
                                     Collection<TimingEvent> timingEvents);
  }

  public static class TimingEventLogFormatterDefault implements TimingEventLogFormatter {

    @Override
    public String formatEventHeader(Collection<TimingEvent> timingEvents) {

      StringBuilder sb = new StringBuilder();

      sb.append("Timing Event Count=");
      sb.append(timingEvents.size());

      return sb.toString();
    }

    /**
     * previousEvent is null only for the first entry, which therefore has no RunTime. For
     * timestamps 100 then 130, the second entry ends with ", RunTime=30".
     */
    @Override
    public String formatEventEntry(int eventNumber,
                                   TimingEvent currentEvent,
                                   TimingEvent previousEvent,
                                   Collection<TimingEvent> timingEvents) {

      StringBuilder sb = new StringBuilder();

      sb.append("TimingEvent[");
      sb.append(eventNumber);
      sb.append("]=");
      sb.append(currentEvent.toString());

      if (null != previousEvent) {

        sb.append(", RunTime=");

        long timeDifference = currentEvent.getSystemTimestamp() - previousEvent.getSystemTimestamp();

        sb.append(timeDifference);
      }

      return sb.toString();
    }

    /**
     * A null event counts as timestamp 0. With events at 100, 130 and 175 the trailer reads
     * "Timing Events Run-Time=75", and an empty collection gives 0.
     */
    @Override
    public String formatEventTrailer(TimingEvent firstEvent,
                                     TimingEvent lastEvent,
                                     Collection<TimingEvent> timingEvents) {

      StringBuilder sb = new StringBuilder();

      long startTime = 0;
      long finishTime = 0;

      if (null != firstEvent) {
        startTime = firstEvent.getSystemTimestamp();
      }

      if (null != lastEvent) {
        finishTime = lastEvent.getSystemTimestamp();
      }

      sb.append("Timing Events Run-Time=");

      long runtime = finishTime - startTime;

      sb.append(runtime);

      return sb.toString();
    }

  }

  /**
   * Formats with TimingEventLogFormatterDefault.
   */
  public static void dumpToLog(TimingEventLogDumper logDumper,
                               Collection<TimingEvent> timingEvents) {

    TimingEventUtil.dumpToLog(new TimingEventLogFormatterDefault(),
      logDumper,
      timingEvents);
  }

  /**
   * Each argument is checked before anything is logged, so the NullPointerException names the one
   * that is missing. A formatter may return null for any line to suppress it.
   */
  public static void dumpToLog(TimingEventLogFormatter logFormatter,
                               TimingEventLogDumper logDumper,
                               Collection<TimingEvent> timingEvents) {

    // Argument validation

    if (null == logFormatter) {
      throw new NullPointerException("Log Formatter is null!");
    }

    if (null == logDumper) {
      throw new NullPointerException("Log Dumper is null!");
    }

    if (null == timingEvents) {
      throw new NullPointerException("Timing Events is null!");
    }

    // Log the header of the event
    String logHeaderMessage = logFormatter.formatEventHeader(timingEvents);

    if (null != logHeaderMessage) {
      logDumper.dump(logHeaderMessage);
    }

    // eventNumber counts from 0 in iteration order. The event variables start null so that the
    // first pass can be detected and the first entry gets no predecessor.
    int eventNumber = 0;

    TimingEvent firstTimingEvent = null;
    TimingEvent lastTimingEvent = null;

    TimingEvent previousTimingEvent = null;

    // Log the body of the events
    for (TimingEvent currentTimingEvent : timingEvents) {

      // If this is the first time on the loop
      if (null == firstTimingEvent) {

        firstTimingEvent = currentTimingEvent;
      }

      String logEventMessage =
        logFormatter.formatEventEntry(eventNumber,
          currentTimingEvent,
          previousTimingEvent,
          timingEvents);

      if (null != logEventMessage) {
        logDumper.dump(logEventMessage);
      }

      previousTimingEvent = currentTimingEvent;
      eventNumber++;
    }

    // If the previous event set
    if (null != previousTimingEvent) {

      // After the loop, previousTimingEvent holds the final event. It stays null only for an empty
      // collection, and then firstTimingEvent is also null, so the trailer receives two nulls. A
      // single event is passed as both first and last.
      lastTimingEvent = previousTimingEvent;
    }
    // Otherwise fall back to the first event.
    else {
      lastTimingEvent = firstTimingEvent;
    }

    String logTrailerMessage =
      logFormatter.formatEventTrailer(firstTimingEvent,
        lastTimingEvent,
        timingEvents);

    // Log the footer of the event
    if (null != logTrailerMessage) {
      logDumper.dump(logTrailerMessage);
    }
  }

}

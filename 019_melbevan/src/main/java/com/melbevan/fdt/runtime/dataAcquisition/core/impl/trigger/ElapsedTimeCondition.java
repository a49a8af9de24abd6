package com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger;

import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;

import java.util.concurrent.TimeUnit;

/**
 *
 * Timer condition; fires once at least n uS, as defined by parameter, have elapsed
 * since the oldest event timestamp seen.
 */

public class ElapsedTimeCondition implements Condition {

    private long elapsedTime;

    /**
     * Null until the first event; afterwards it only moves back to earlier timestamps, never
     * forward, so the window never restarts.
     */
    private Long oldest;

    public static final ElapsedTimeCondition create(Time t) {
        return new ElapsedTimeCondition(t.getAmountAs(TimeUnit.MICROSECONDS));
    }

    public static final ElapsedTimeCondition create(long time, TimeUnit unit) {
        // Conversion to microseconds truncates; 1500 nanoseconds becomes 1 uS.
        return new ElapsedTimeCondition(TimeUnit.MICROSECONDS.convert(time, unit));
    }

    /**
     * Constructor
     *
     * @param elapsedTime expressed as microseconds
     */
    public ElapsedTimeCondition(long elapsedTime) {

        if (elapsedTime < 0) throw new IllegalArgumentException("Elapsed time must be >= 0");

        this.elapsedTime = elapsedTime;
    }

    /**
     * Evaluate elapsed time criteria
     *
     * @param e daq event
     */
    @Override
    public Result evaluate(DaqEvent e) {

        long tstamp = e.getTimestamp();

        if ((oldest == null) || tstamp < oldest) {
            oldest = tstamp;
        }

        // With a 500 uS threshold, oldest 1000 and an event at 1600, elapsed is 600 and the
        // condition fires; with threshold 0 it fires on the first event.
        long elapsed = tstamp - oldest;

        if (elapsed >= elapsedTime) {
            return Condition.Result.FIRE;
        } else {
            return Condition.Result.NO_FIRE;
        }
    }

    /**
     * Gets the elapsed time criteria
     *
     * @return elapsed time in uS
     */
    public long getElapsedTime() {
        return elapsedTime;
    }

}

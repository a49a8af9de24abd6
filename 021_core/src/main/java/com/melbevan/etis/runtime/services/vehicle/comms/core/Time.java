/*
 * Represents a time as a long amount with its TimeUnit and converts between units with
 * TimeUnit.convert. add converts the other operand into this value's unit, times scales the
 * amount, and equals delegates to compareTo, so 1000 ms equals 1 s. The no-argument constructor
 * reads the current clock from CoreCommsPlugin's SystemTimeService and falls back to
 * System.currentTimeMillis when no such service is bound.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An immutable amount paired with its unit; comparisons convert both operands into the finer unit.
 */
public class Time implements Comparable<Time> {
    private static final Logger LOG = LoggerFactory.getLogger(Time.class);
    private final long amount;
    private final TimeUnit unit;
    /**
     * This field starts false for every new instance, so each construction that falls back logs
     * the error whenever error logging is enabled.
     */
    boolean alreadyLogged = false;

    public static final Time ZERO_TIME = new Time(0L, TimeUnit.MILLISECONDS);

    public Time() {

        long _amount;
        try{
            _amount = CoreCommsPlugin.getSystemTimeService().currentTimeMillis();
        }catch (FordEtisRuntimeException e){
            _amount = System.currentTimeMillis();
            if(!alreadyLogged){
                if(LOG.isErrorEnabled()) {
                    LOG.error("Exception caught trying to get time from the system time service. Defaulting time to current PC time in ms. Current time is "+_amount,e);
                    alreadyLogged = true;
                }
            }
        }
        this.amount = _amount;
        this.unit = TimeUnit.MILLISECONDS;
    }

    public Time(long amount, TimeUnit unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public long getAmount() {
        return amount;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    /**
     * Converting to a coarser unit truncates, so 1500 µs becomes 1 ms, and results that overflow
     * saturate at Long.MIN_VALUE or Long.MAX_VALUE.
     */
    public long getAmountAs(TimeUnit unit) {
        return unit.convert(amount, this.unit);
    }

    public Time add(final Time other) {
        // The result keeps this unit, so 1 s plus 1500 ms gives 1 + 1 = 2 s, and the extra 500 ms
        // is lost.
        return new Time(amount + other.getAmountAs(unit), unit);
    }

    public boolean isLessThan(final Time another) {
        return compareTo(another) < 0;
    }


    public boolean isMoreThan(final Time another) {
        return compareTo(another) > 0;
    }

    public Time times(long amount) {
        // The product uses plain long arithmetic and wraps on overflow.
        return new Time(this.amount * amount, unit);
    }

    @Override
    public int compareTo(Time o) {
        // Both operands are converted into the finer of the two units, so 1 ms compared with
        // 1500 us is less (1000 - 1500 < 0).
        TimeUnit finer = unit.compareTo(o.getUnit()) <= 0 ? unit : o.getUnit();
        // Converting into the finer unit loses nothing unless the value saturates.
        long longDelta = getAmountAs(finer) - o.getAmountAs(finer);

        // Returning the sign avoids casting the long delta to int, which could drop its high bits
        // and flip the sign.
        if (longDelta < 0) {
            return -1;
        }

        if (longDelta > 0) {
            return 1;
        }

        return 0;
    }

    @Override
    public String toString() {
        return amount + " " + unit;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof Time) {
            return compareTo((Time) obj) == 0;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashing the millisecond amount keeps equal values across units consistent: 1 s and 1000
        // ms both hash from 1000. The product with the fixed constant is truncated to int.
        return (int) (getAmountAs(TimeUnit.MILLISECONDS) * 0x9e3779b1);
    }
}

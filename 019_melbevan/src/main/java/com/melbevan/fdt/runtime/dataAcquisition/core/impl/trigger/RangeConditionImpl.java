/*
 * Decides whether a comms or measurement event carries the converter's signal with a decoded value
 * inside a range. It returns FIRE inside the range and NO_FIRE outside. It returns IGNORED when
 * the event type differs, the signal is absent or decoding fails. Either bound may be null for an
 * open side, and one inclusive flag governs both ends. When min exceeds max the range wraps, so
 * values beyond either end hit. Static factories build the one-sided forms.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MeasurementSample;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.VehicleCommsSample;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.RangeCondition;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trigger condition that monitors a comms or measurement signal.  The signal
 * value is decoded from the event payload and compared against a specified range.
 *
 */
public class RangeConditionImpl<T extends Number> implements RangeCondition<T> {

    private static final Logger LOG = LoggerFactory.getLogger(RangeConditionImpl.class);

    /**
     * Null means that side is unbounded; the constructor rejects both being null.
     */
    private T min, max;

    private Converter<T> converter;

    /**
     * A single flag applies to both bounds; there is no way to make only one end inclusive.
     */
    private boolean rangeInclusive = false;

    /**
     * Leaves min, max and converter null and the range exclusive.
     */
    public RangeConditionImpl() {
    }

    public RangeConditionImpl(T min, T max, boolean inclusive, Converter<T> converter) {

        this.min = min;
        this.max = max;

        if (min == null && max == null) {
            throw new IllegalArgumentException("At least min or max must be non-null");
        }

        this.rangeInclusive = inclusive;
        this.converter = converter;
    }

    /**
     *
     * Rough implementation; might need optimization to avoid decoding whole sample
     *
     * @param e DAQ Event
     * @return result of condition evaluation
     */
    @Override
    public Result evaluate(DaqEvent e) {

        // Other event types, or samples whose signal list lacks the converter's signal, fall
        // through to IGNORED.
        if (e.getType() == EventType.COMMS_SAMPLE) {
            VehicleCommsSample sample = (VehicleCommsSample) e;

            List<CommsSignal> signals = sample.getSignals();

            // check if event list contains the signal to evaluate
            if (signals.contains(converter.getSignal())) {
                try {
                    T value = converter.decode(sample);

                    // test value against range
                    boolean hit = isHit(value);

                    // The guard means the format string is built only when trace logging is on.
                    if (LOG.isTraceEnabled()) {
                        LOG.trace(String.format(toString() + ":: signal=[%1s], value=%2s, hit=%3s",
                                converter.getSignal(), value, hit));
                    }
                    if (hit) {
                        return Result.FIRE;
                    } else {
                        return Result.NO_FIRE;
                    }

                } catch (DiagnosticServerException ex) {
                    // A decode failure is logged and falls through to IGNORED, not NO_FIRE.
                    LOG.error("DiagnosticServerException: ", ex);
                }

            }
        }
        else if (e.getType() == EventType.MEASUREMENT_SAMPLE) {
            // Same decode-and-compare path as for comms samples, checked against the measurement
            // signal list.
            MeasurementSample sample = (MeasurementSample) e;

            List<MeasurementSignal> signals = sample.getSignals();

            // check if event list contains the signal to evaluate
            if (signals.contains(converter.getSignal())) {
                try {
                    T value = converter.decode(sample);

                    // test value against range
                    boolean hit = isHit(value);

                    if (LOG.isTraceEnabled()) {
                        LOG.trace(String.format(toString() + ":: signal=[%1s], value=%2s, hit=%3s",
                                converter.getSignal(), value, hit));
                    }
                    if (hit) {
                        return Result.FIRE;
                    } else {
                        return Result.NO_FIRE;
                    }
                }
                catch (DiagnosticServerException ex) {
                    LOG.error("DiagnosticServerException: ", ex);
                }
            }
        }

        return Result.IGNORED;
    }

    /**
     * @param value value to check against range
     * @return true if value is inside min, max range; false otherwise
     */
    protected boolean isHit(T value) {
        // Starts false, so a null decoded value is never a hit.
        boolean hit = false;
        if (value != null) {

            // Comparisons go through doubleValue(), so mixed Number types compare numerically. A
            // null min leaves the lower side open.
            if (min != null) {
                if (this.rangeInclusive) {
                    hit = value.doubleValue() >= min.doubleValue();
                }
                else {
                    hit = value.doubleValue() > min.doubleValue();
                }
            } else {
                hit = true;
            }

            // For example, with min 10 and max 20 exclusive, 10 misses, 15 hits and 20 misses.
            // Made inclusive, 10 and 20 also hit.
            if (max != null) {
                if (this.rangeInclusive) {
                    hit &= value.doubleValue() <= max.doubleValue();
                }
                else {
                    hit &= value.doubleValue() < max.doubleValue();
                }
            }

            // if min > max, hit when value lies at or above min, or at or below max
            if (min != null && max != null) {
                // Overrides the result computed above with a wrapped range. With min 350, max 10
                // inclusive, 355 and 5 hit while 180 misses.
                if (min.doubleValue() > max.doubleValue()) {
                    if (this.rangeInclusive) {
                        hit = value.doubleValue() >= min.doubleValue() || value.doubleValue() <= max.doubleValue();
                    }
                    else {
                        hit = value.doubleValue() > min.doubleValue() || value.doubleValue() < max.doubleValue();
                    }
                }
            }
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace(this + "isHit(" + value + ")=" + hit);
        }
        return hit;
    }

    /**
     * moreThan and lessThan are exclusive and the OrEqual forms inclusive; the unused bound is
     * passed as null.
     */
    public static final <T extends Number> RangeConditionImpl<T> moreThan(Converter<T> conv, T min) {
        return new RangeConditionImpl<T>(min, null, false, conv);
    }

    public static final <T extends Number> RangeConditionImpl<T> moreThanOrEqual(Converter<T> conv, T min) {
        return new RangeConditionImpl<T>(min, null, true, conv);
    }

    public static final <T extends Number> RangeConditionImpl<T> lessThan(Converter<T> conv, T max) {
        return new RangeConditionImpl<T>(null, max, false, conv);
    }

    public static final <T extends Number> RangeConditionImpl<T> lessThanOrEqual(Converter<T> conv, T max) {
        return new RangeConditionImpl<T>(null, max, true, conv);
    }

    /**
     * For min 10, max 20, inclusive and an Integer target this yields "Range: 10 <= value[Integer]
     * <= 20"; a null bound drops its side.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Range: ");

        if (min != null) {
            sb.append(min);
            sb.append(" <");
            if (rangeInclusive) sb.append('=');
        }
        sb.append(" value[").append(converter.getTargetType().getSimpleName()).append("] ");

        if (max != null) {
            sb.append('<');
            if (rangeInclusive) sb.append('=');
            sb.append(' ');
            sb.append(max);
        }
        return sb.toString();
    }

    @Override
    public T getMin() {
        return min;
    }

    @Override
    public T getMax() {
        return max;
    }

    @Override
    public Converter<T> getConverter() {
        return converter;
    }

    public boolean isRangeInclusive() {
        return rangeInclusive;
    }
}

/*
 * An Overrider that writes a maximum routine run time and a matching transaction retry count into
 * a TimingData's input parameters. The retry count is derived from the run time and the current
 * retry delay, so the retries cover the whole run time plus some padding. addIfRequired adds one
 * to an overrider list only when a routine declares a non-negative run time.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link Overrider} that sets the max routine run time and a retry count that fills the entire routine run time.
 *
 */
public class MaxRoutineRuntimeOverride implements Overrider {
    private static final Logger LOG = LoggerFactory.getLogger(MaxRoutineRuntimeOverride.class);

    /**
     * Never null; enforced by the constructor.
     */
    private final Time maxRoutineRuntime;

    public MaxRoutineRuntimeOverride(final Time maxRoutineRuntime) {
        if (maxRoutineRuntime == null) {
            throw new IllegalArgumentException("Routine runtime cannot be null");
        }
        this.maxRoutineRuntime = maxRoutineRuntime;
    }

    @Override
    public void calculateOverrides(final TimingData current) {
        DataMap map = current.getInputParams();
        final int retries;
        // Checks the raw amount in its own unit. A zero run time skips the calculation and gives
        // exactly one attempt.
        if (maxRoutineRuntime.getAmount() > 0) {
            retries = calculateRoutineControlRetries(maxRoutineRuntime, current.getTransactionRetryDelayTime());
        } else {
            retries = 1;
        }
        map.put(TimingParameter.MAX_ROUTINE_RUN_TIME.getPropertyName(), maxRoutineRuntime);
        map.put(TimingParameter.TRANSACTION_RETRY_MAX_COUNT.getPropertyName(), retries);
    }

    /**
     * Integer millisecond division. A 5000 ms run time with a 1000 ms delay gives 5/1 + 1 = 6,
     * then max(0.6, 3) = 3 extra, so 9. A 100 s run time gives 101 + 10 = 111. A 2500 ms run time
     * gives 2 + 1 = 3, plus 3 extra, so 6.
     */
    public static int calculateRoutineControlRetries(final Time maxRoutineRunTime, final Time transactionRetryDelayTime) {
        int transactionRetryMaxCount = 1;
        if (maxRoutineRunTime.isMoreThan(Time.ZERO_TIME)) {
            //one attempt per retry delay within the run time, plus the initial attempt
            transactionRetryMaxCount = (int) ((maxRoutineRunTime.getAmountAs(TimeUnit.MILLISECONDS) /
                    transactionRetryDelayTime.getAmountAs(TimeUnit.MILLISECONDS))
                    + 1);

            if (LOG.isTraceEnabled()) {
                LOG.trace("Base calculated retries=" + transactionRetryMaxCount);
            }

            //pad with 10% extra retries, at least 3
            final int extraRetries = (int) Math.max(transactionRetryMaxCount * 0.1, 3.0);
            if (LOG.isTraceEnabled()) {
                LOG.trace("Extra retries=" + extraRetries);
            }
            transactionRetryMaxCount += extraRetries;
        } else {
            LOG.debug("No MAX_ROUTINE_RUNTIME, retry count = 1");
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Final retry count=" + transactionRetryMaxCount);
        }

        return transactionRetryMaxCount;
    }

    /**
     * Zero is passed through as a zero Time, which calculateOverrides turns into a single attempt.
     */
    public static void addIfRequired(final ArrayList<Overrider> overriders, final Routine routine) {
        if (routine != null) {
            //negative run times are ignored; zero is accepted as an explicit setting
            if ((routine.getMaxRoutineRunTime() > 0) || (routine.getMaxRoutineRunTime() == 0)) {
                overriders.add(new MaxRoutineRuntimeOverride(new Time(routine.getMaxRoutineRunTime(), TimeUnit.MILLISECONDS)));
            }
        }
    }
}

/*
 * A time service backed by the JVM clocks and Thread.sleep. sleep keeps sub-millisecond precision
 * for nanosecond and microsecond amounts by splitting them into a millisecond part and a
 * nanosecond remainder. Any other unit is converted to milliseconds.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing;

import com.melbevan.etis.runtime.services.vehicle.comms.core.AbstractSystemTimeService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;

import java.util.concurrent.TimeUnit;

/**
 * A {@link com.melbevan.etis.runtime.services.vehicle.comms.core.TimeService} that delegates to Java's
 * {@link System} to fetch the current time.
 *
 */
public class SystemTimeServiceImpl extends AbstractSystemTimeService {
    public long nanoTime() {
        return System.nanoTime();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
    
    /**
     * A 2,500,000 ns sleep becomes 2 ms plus 500,000 ns. A 1,500 µs sleep becomes 1 ms plus 500 ×
     * 1000 = 500,000 ns. Both remainders stay below 1,000,000, the range Thread.sleep accepts for
     * its nanos argument.
     */
    public void sleep(final Time time) throws InterruptedException {
    	if (time.getUnit() == TimeUnit.NANOSECONDS) {
    		long amount = time.getAmount();
    		long milis = amount/1000000;
    		int nanos = (int)(amount%1000000);
    		Thread.sleep(milis, nanos);
    	} else if (time.getUnit() == TimeUnit.MICROSECONDS) {
    		long amount = time.getAmount();
    		long milis = amount / 1000;
    		int nanos = (int)(amount%1000) * 1000;
    		Thread.sleep(milis, nanos);
    	} else {
    		Thread.sleep(time.getAmountAs(TimeUnit.MILLISECONDS));
    	}
    }

    public String getName() {
        return "System";
    }

    public int getPriority() {
        return -100;
    }
}

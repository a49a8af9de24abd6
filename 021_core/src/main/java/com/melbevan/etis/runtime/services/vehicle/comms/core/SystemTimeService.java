/*
 * Abstracts the time source behind raw and Time-wrapped readings and sleeping; the name and
 * priority let CoreCommsPlugin keep the highest-priority bound service.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core;

import java.util.concurrent.TimeUnit;

public interface SystemTimeService {
    public long nanoTime();

    public long currentTimeMillis();

    public Time getSystemTicks();

    public Time getSystemClock();

    public long getSystemTicksAs(TimeUnit unit);

    public long getSystemClockAs(TimeUnit unit);

    public void sleep(Time time) throws InterruptedException;

    public void sleep(long time, TimeUnit unit) throws InterruptedException;

    public String getName();

    public int getPriority();
}

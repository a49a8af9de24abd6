/*
 * Builds the derived SystemTimeService operations on the two raw readings a subclass supplies,
 * wrapping nanoTime() as nanosecond ticks and currentTimeMillis() as a millisecond clock, then
 * converting those Time values for the unit-taking variants.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core;

import java.util.concurrent.TimeUnit;

public abstract class AbstractSystemTimeService implements SystemTimeService {

	@Override
	public Time getSystemTicks() {
		return new Time(nanoTime(), TimeUnit.NANOSECONDS);
	}
	
	@Override
	public Time getSystemClock() {
		return new Time(currentTimeMillis(), TimeUnit.MILLISECONDS);
	}
	
	@Override
	public long getSystemTicksAs(TimeUnit unit) {
		return getSystemTicks().getAmountAs(unit);
	}
	
	@Override
	public long getSystemClockAs(TimeUnit unit) {
		return getSystemClock().getAmountAs(unit);
	}

	@Override
	public void sleep(long time, TimeUnit unit) throws InterruptedException {
		// Packs the pair into a Time and hands it to the subclass's sleep(Time).
		sleep(new Time(time, unit));
	}
	
}

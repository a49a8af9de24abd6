/*
 * Declares a Runnable background job for the multiplexer that carries its own repeat interval and
 * time unit, keeps the ScheduledFuture handed to it through setScheduledTask, and can be cancelled
 * and queried. It also receives multiplexer events: shutdown, critical and non-critical J2534
 * errors, and unrecognised responses.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.task;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public interface MuxBackgroundTask extends Runnable {

	public abstract void run();

	public abstract long getInterval();

	public abstract TimeUnit getUnit();

	public abstract void cancel();

	public abstract boolean isCancelled();

	public abstract boolean isDone();

	public abstract void setInterval(long pInterval, TimeUnit pUnit) throws DiagnosticServerException;

	public abstract void setScheduledTask(ScheduledFuture<MuxBackgroundTask> pScheduledTask);

	public abstract void muxJ2534ErrorShutdownEvent(J2534Exception pException);

	public abstract void muxShutdownEvent();

	public abstract void muxNonCriticalJ2534Error(J2534Exception pException);

	public abstract void muxUnrecognisedResponse();

	public abstract void removeTask();

}

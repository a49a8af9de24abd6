/*
 * Declares a periodic mux background task: a Runnable that keeps its own interval and time unit,
 * can be cancelled and checked for completion, and is handed the ScheduledFuture it runs under. It
 * also receives shutdown and J2534 error events.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.task;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public interface MuxBackgroundTask extends Runnable {

    void run();

    long getInterval();

    TimeUnit getUnit();

    void cancel();

    boolean isCancelled();

    boolean isDone();

    void setInterval(long interval, TimeUnit unit) throws DiagnosticServerException;

    /**
     * The future's type argument matches what the task manager's add and start methods return.
     */
    void setScheduledTask(ScheduledFuture<MuxBackgroundTask> taskSup);

    void muxJ2534ErrorShutdownEvent(J2534Exception j2534Exception);

    void muxShutdownEvent();

    void muxNonCriticalJ2534Error(J2534Exception j2534Exception);

    void removeTask();
}

/*
 * Declares the manager that schedules mux background tasks and returns a ScheduledFuture for each
 * task it adds or starts. It also removes and looks up tasks, passes on J2534 errors, and shuts
 * all tasks down.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.task;

import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

import java.util.concurrent.ScheduledFuture;

public interface MuxBackgroundTaskManager {

    /**
     * IllegalStateException is unchecked, so listing it here does not force callers to catch it.
     */
    ScheduledFuture<MuxBackgroundTask> addBackgroundTask(MuxBackgroundTask task) throws IllegalStateException;

    boolean removeBackgroundTask(MuxBackgroundTask task);

    boolean hasBackgroundTask(MuxBackgroundTask task);

    ScheduledFuture<MuxBackgroundTask> startBackgroundTask(MuxBackgroundTask task);

    void notifyOnTaskError(J2534Exception j2534Exception);

    void shutdownBackgroundTasks();

    void muxJ2534Error(J2534Exception j2534Exception);

}

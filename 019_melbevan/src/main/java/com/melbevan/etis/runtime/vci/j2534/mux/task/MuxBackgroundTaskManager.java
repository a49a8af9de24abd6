/*
 * Declares how background tasks are added, started, removed and checked, with scheduling calls
 * returning a ScheduledFuture typed to the task, plus calls that pass error and
 * unrecognised-response events on and a shutdown call.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.task;

import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

import java.util.concurrent.ScheduledFuture;

public interface MuxBackgroundTaskManager {

    public ScheduledFuture<MuxBackgroundTask> addBackgroundTask(MuxBackgroundTask pTask) throws IllegalStateException;

    public boolean removeBackgroundTask(MuxBackgroundTask pTask);

    public boolean hasBackgroundTask(MuxBackgroundTask pTask);

    public ScheduledFuture<MuxBackgroundTask> startBackgroundTask(MuxBackgroundTask pTask);

    public void notifyOnTaskError(J2534Exception pException);

    public void unrecognisedResponse();
    
    public void shutdownBackgroundTasks();
    
    public void muxJ2534Error (J2534Exception pException);
}

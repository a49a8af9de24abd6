/*
 * Turns download notifications for a chosen set of software files into progress text on a progress
 * screen. The constructor records the ids of the tracked files and sums their sizes into a speed
 * tracker; each later notification for one of those ids feeds that file's progress and the elapsed
 * time to the tracker, whose remaining seconds are shown as minutes and seconds. Notifications for
 * other files are dropped.
 */
package com.melbevan.etis.runtime.apps.otx.core.listener;

import com.melbevan.etis.runtime.services.ui.task.IndeterminateProgressScreen;
import com.melbevan.otx.resource.util.download.DefaultSpeedTracker;
import com.melbevan.otx.services.notifier.command.PushNotificationListener;
import com.melbevan.otx.services.notifier.notifications.DownloadNotification;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.flash.EU5AssemblySoftwareImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for EU5 software downloading events and notifies the progress to the UI components.
 */
public class VehicleSoftwareDownloadListener implements PushNotificationListener<DownloadNotification> {
    private final IndeterminateProgressScreen progressScreen;
    private final List<String> trackedFileIds = new ArrayList<>();
    private final DefaultSpeedTracker speedTracker;
    /**
     * Size assumed for a file whose software size is unknown, so the total still counts that file.
     */
    private static final long DEFAULT_FILE_SIZE = 100000L;
    private long trackingStartTimeMs;
    private final String remainingTimeMessagePattern;
    private final String currentTaskMessagePattern;

    public VehicleSoftwareDownloadListener(IndeterminateProgressScreen progressScreen,
                                           List<AssemblySoftware> trackedSoftware, String remainingTimeMessagePattern,
                                           String currentTaskMessagePattern) {
        this.progressScreen = progressScreen;
        this.remainingTimeMessagePattern = remainingTimeMessagePattern;
        this.currentTaskMessagePattern = currentTaskMessagePattern;

        long totalSize = 0L;
        for (AssemblySoftware software : trackedSoftware) {
            // Every tracked software must be an EU5AssemblySoftwareImpl, or this cast throws
            // ClassCastException.
            EU5AssemblySoftwareImpl softwareImpl = (EU5AssemblySoftwareImpl) software;
            trackedFileIds.add(softwareImpl.getId());
            totalSize += softwareImpl.getSoftwareSize() == null ? DEFAULT_FILE_SIZE :
                softwareImpl.getSoftwareSize();
        }

        speedTracker = new DefaultSpeedTracker(totalSize);
    }

    @Override
    public void notify(DownloadNotification value) {
        if (!trackedFileIds.contains(value.getResourceId())) {
            //not a file we're tracking
            return;
        }

        // The first tracked notification only sets the start time and is not reported; later ones
        // measure elapsed time from it.
        if (trackingStartTimeMs == 0L) {
            //start the clock and skip the first notification
            trackingStartTimeMs = System.currentTimeMillis();
            return;
        }

        //no progress for this file yet
        if (value.getFileProgress() == 0L) {
            return;
        }

        speedTracker.trackProgress(value.getResourceId(), value.getFileProgress(),
            System.currentTimeMillis() - trackingStartTimeMs);
        final long secondsLeft = speedTracker.getSecondsRemaining();
        progressScreen.setCurrentTask(String.format("%s %s %d%%", currentTaskMessagePattern,
            value.getResourceId(), value.getPercentage()));
        // Splits the seconds into whole minutes and leftover seconds for the pattern, for example
        // 125 seconds gives 2 and 5.
        progressScreen.setRemainingTime(String.format(remainingTimeMessagePattern, secondsLeft / 60L,
            secondsLeft % 60L));
    }
}

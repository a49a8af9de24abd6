/*
 * Stand-in for the host platform: the remaining time of a download of several files, from the average speed so far.
 */
package com.melbevan.otx.resource.util.download;

import java.util.HashMap;
import java.util.Map;

public class DefaultSpeedTracker {

    private final long totalSize;
    private final Map<String, Long> progress = new HashMap<>();
    private long elapsedMs;

    /**
     * @param totalSize the size of all files, in bytes.
     */
    public DefaultSpeedTracker(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * @param fileProgress the bytes of that file downloaded so far.
     * @param elapsedMs the time since the download started.
     */
    public synchronized void trackProgress(String fileId, long fileProgress, long elapsedMs) {
        progress.put(fileId, fileProgress);
        this.elapsedMs = elapsedMs;
    }

    /**
     * @return the seconds left at the average speed so far; 0 when nothing is known yet.
     */
    public synchronized long getSecondsRemaining() {
        long done = 0L;
        for (long p : progress.values()) {
            done += p;
        }
        if (done <= 0L || elapsedMs <= 0L) {
            return 0L;
        }
        long left = Math.max(0L, totalSize - done);
        return (long) Math.ceil(left * (elapsedMs / 1000.0) / done);
    }
}

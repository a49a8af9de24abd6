/*
 * Stand-in for the host platform: the progress of one resource download.
 */
package com.melbevan.otx.services.notifier.notifications;

public class DownloadNotification {

    private final String resourceId;
    private final long fileProgress;
    private final long fileSize;

    /**
     * @param fileProgress the bytes downloaded so far.
     * @param fileSize the size of the file in bytes.
     */
    public DownloadNotification(String resourceId, long fileProgress, long fileSize) {
        this.resourceId = resourceId;
        this.fileProgress = fileProgress;
        this.fileSize = fileSize;
    }

    public String getResourceId() {
        return resourceId;
    }

    public long getFileProgress() {
        return fileProgress;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * @return the percentage downloaded, 0 to 100.
     */
    public int getPercentage() {
        return fileSize <= 0 ? 0 : (int) Math.min(100L, fileProgress * 100L / fileSize);
    }
}

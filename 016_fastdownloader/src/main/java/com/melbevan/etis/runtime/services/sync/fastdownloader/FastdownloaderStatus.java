package com.melbevan.etis.runtime.services.sync.fastdownloader;

/**
 * This enum represents the possible values of progress this workflow step can take
 */
public enum FastdownloaderStatus {
    /**
     * Waiting for the device to become ready
     */
    WAITING_FOR_FLASH_STATE,
    /**
     * Ready for download
     */
    READY_FOR_DOWNLOAD,
    /**
     * Download thread has begun
     */
    DOWNLOADING,
    /**
     * Download has completed successfully
     */
    COMPLETED,
    /**
     * The download failed
     */
    ERROR
}

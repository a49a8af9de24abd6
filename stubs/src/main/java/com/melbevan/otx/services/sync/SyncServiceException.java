/*
 * Stand-in for the host platform: the SYNC service's error.
 */
package com.melbevan.otx.services.sync;

public class SyncServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public SyncServiceException(String message) {
        super(message);
    }

    public SyncServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}

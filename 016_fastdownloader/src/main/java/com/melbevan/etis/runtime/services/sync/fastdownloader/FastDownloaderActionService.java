/*
 * Declares one operation that runs a Runnable on the display UI thread.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader;

public interface FastDownloaderActionService {

    void runDisplayUIThread(Runnable thread);
}

/*
 * Lets FastdownloaderService drive either the bridge or the direct DLL implementation through one
 * initialise, download, abort and close sequence.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader;

import java.util.Observer;

public interface FastDownloaderDLLInterface {
    DLLCallResult initialise(int portNumber, Observer observer);
    DLLCallResult startDownload(String imagePath);
    boolean isDeviceConnected();
    DLLCallResult abortDownload();
    DLLCallResult close();
}

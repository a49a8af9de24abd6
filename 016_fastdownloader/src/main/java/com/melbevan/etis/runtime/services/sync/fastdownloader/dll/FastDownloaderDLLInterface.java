package com.melbevan.etis.runtime.services.sync.fastdownloader.dll;

import com.melbevan.etis.runtime.services.sync.fastdownloader.DLLCallResult;

import java.util.Observer;

/**
 * The interface to the Fast Downloader dll
 */
public interface FastDownloaderDLLInterface
{
    /**
     * Initialise the dll and prepare for download (if connected).
     * 
     * @param deviceType
     *            Device identifier
     * @param dataStore
     *            datastore
     * @return result of initialisation
     */
    DLLCallResult initialise(int deviceType, Observer dataStore);

    /**
     * Start the download process
     * 
     * @return result of the start download process
     */
    DLLCallResult startDownload(String pathToConfigIni);

    /**
     * Abort the download process
     * 
     * @return result of abort
     */
    DLLCallResult abortDownload();

    /**
     * Closes Fastdownload dll
     * 
     * @return result of close
     */
    DLLCallResult close();

    /**
     * Returns connectivity status with the device
     * 
     * @return true if the device is connected
     */
    boolean isDeviceConnected();

}

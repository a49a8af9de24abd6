/*
 * Stand-in for the host platform's SoftwareDownloadSource (013): a download package is the file
 * of that id in the software folder (PlatformFolders.softwareDir).
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.datasources.SoftwareDownloadSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileSoftwareDownloadSource implements SoftwareDownloadSource {

    @Override
    public FileInputStream load(String packageID) throws FordEtisRuntimeException {
        File file = PlatformFolders.softwareFile(packageID);
        if (file == null) {
            throw new FordEtisRuntimeException("No software download package " + packageID);
        }
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new FordEtisRuntimeException("Cannot open " + file, e);
        }
    }
}

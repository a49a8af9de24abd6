/*
 * Stand-in for the host platform's PackageLocator (013): the installed package is the file named
 * by the system property melbevan.package (relative to the data folder), default "package.zip".
 * Its id is the file name without extension. The bytes are kept until flush.
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.runtime.services.datasources.PackageConnectionException;
import com.melbevan.etis.runtime.services.datasources.PackageLocator;
import com.melbevan.etis.runtime.services.datasources.PackageResponseException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FilePackageLocator implements PackageLocator {

    private byte[] resolved;

    @Override
    public synchronized byte[] resolvePackage() throws PackageConnectionException, PackageResponseException {
        if (resolved == null) {
            File file;
            try {
                file = PlatformFolders.resolve(PlatformFolders.dataDir(), packageName());
            } catch (IOException e) {
                throw new PackageConnectionException("No package " + packageName(), e);
            }
            try {
                resolved = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                throw new PackageResponseException("Cannot read package " + file, e);
            }
        }
        return resolved;
    }

    @Override
    public synchronized void flush() {
        resolved = null;
    }

    @Override
    public String getPackageId() {
        String name = new File(packageName()).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String packageName() {
        return System.getProperty("melbevan.package", "package.zip");
    }
}

/*
 * Stand-in for the host platform: the folders its file-backed services read and write. Each is a
 * system property, read at every call, with a default under melbevan.home:
 * melbevan.data.dir (data sources, package, application chain), melbevan.software.dir (vehicle
 * software and install packages, by part number) and melbevan.log.dir (target/logs: the log
 * folder of the platform's SystemService, where the feedback XML goes).
 */
package com.melbevan.otx.platform.receivers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class PlatformFolders {

    private PlatformFolders() {
    }

    public static File dataDir() {
        return folder("melbevan.data.dir", "platform/data");
    }

    public static File softwareDir() {
        return folder("melbevan.software.dir", "platform/software");
    }

    public static File logDir() {
        return folder("melbevan.log.dir", "target/logs");
    }

    private static File folder(String property, String underHome) {
        String dir = System.getProperty(property);
        return dir != null ? new File(dir) : new File(System.getProperty("melbevan.home", "."), underHome);
    }

    /**
     * The existing file at the relative path inside the folder; a path that leads outside it is
     * refused.
     */
    public static File resolve(File folder, String relativePath) throws IOException {
        File base = folder.getCanonicalFile();
        File file = new File(base, relativePath).getCanonicalFile();
        if (!file.toPath().startsWith(base.toPath()) || file.equals(base)) {
            throw new IOException("Path outside of " + base + ": " + relativePath);
        }
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return file;
    }

    /**
     * The file of a software part number in the software folder: the part number itself or the
     * part number with any extension.
     */
    public static File softwareFile(String partNo) {
        File dir = softwareDir();
        if (partNo == null || partNo.isEmpty() || partNo.contains("/") || partNo.contains("\\") || partNo.startsWith(".")) {
            return null;
        }
        File plain = new File(dir, partNo);
        if (plain.isFile()) {
            return plain;
        }
        File[] matches = dir.listFiles((d, name) -> name.startsWith(partNo + ".") && new File(d, name).isFile());
        if (matches == null || matches.length == 0) {
            return null;
        }
        java.util.Arrays.sort(matches);
        return matches[0];
    }
}

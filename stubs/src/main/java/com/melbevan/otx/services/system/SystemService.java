/*
 * Stand-in for the host platform: the platform's system service: the log directory is the platform's log folder (PlatformFolders.logDir: melbevan.log.dir, else target/logs under melbevan.home).
 */
package com.melbevan.otx.services.system;

import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.platform.receivers.PlatformFolders;
import java.io.File;

public class SystemService {

    public String getLogDirectory() {
        File directory = PlatformFolders.logDir();
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new FdrsRuntimeException("Cannot create the log directory " + directory);
        }
        return directory.getAbsolutePath();
    }
}

/*
 * Stand-in for the host platform's ApplicationCoordination (013): runs each application on its
 * own thread with 013's ChildApplication and waits for it; the coordination flags are the system
 * properties coordination.started / coordination.complete that the OTX runtime reads; each
 * completion status goes to 013's CompletionStatus and to a file of that name under
 * <data folder>/status.
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.runtime.apps.otx.utils.core.RunnableApplication;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ApplicationExecutionException;
import com.melbevan.etis.runtime.services.datasources.ApplicationCoordination;
import com.melbevan.etis.runtime.services.datasources.coordination.utils.ChildApplication;
import com.melbevan.etis.runtime.services.datasources.coordination.utils.CompletionStatus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileApplicationCoordination implements ApplicationCoordination {

    private static final Logger LOG = LoggerFactory.getLogger(FileApplicationCoordination.class);

    @Override
    public void executeApplication(RunnableApplication app) throws ApplicationExecutionException {
        new ChildApplication(app).startApp();
    }

    @Override
    public void activateCoordinationStarted() {
        System.setProperty("coordination.started", "true");
        System.setProperty("coordination.complete", "false");
    }

    @Override
    public void activateCoordinationComplete() {
        System.setProperty("coordination.complete", "true");
    }

    @Override
    public void updateCompletionStatus(String statusFileName, String status) {
        CompletionStatus.updateCompletionStatus(statusFileName, status);
        File dir = new File(PlatformFolders.dataDir(), "status");
        File file = new File(dir, new File(statusFileName).getName());
        try {
            Files.createDirectories(dir.toPath());
            Files.write(file.toPath(), status.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.error("Cannot write completion status {}", file, e);
        }
    }
}

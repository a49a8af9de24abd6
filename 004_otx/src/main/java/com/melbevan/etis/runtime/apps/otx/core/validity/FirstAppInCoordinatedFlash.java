/*
 * Computes a boolean variable that becomes true when a coordinated flash is running, marked by a
 * running orchestrator application, and the running OTX application sits at index 1 of the queue
 * returned for it. Otherwise the stored value is returned unchanged; once set true it is not reset
 * here, so later calls keep returning true.
 */
package com.melbevan.etis.runtime.apps.otx.core.validity;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.application.command.GetQueueApplications;
import com.melbevan.otx.services.application.command.GetRunningApplications;
import com.melbevan.otx.services.application.model.Application;

import java.util.List;

public class FirstAppInCoordinatedFlash extends BooleanVariable {

    private static final long serialVersionUID = 7411312590163500818L;

    private final CommandInvoker commandInvoker;

    public FirstAppInCoordinatedFlash(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    @Override
    public boolean primitive() {
        final List<Application> runningApplications = commandInvoker.invoke(new GetRunningApplications());
        Application runningApplication = null;
        boolean isCoordinatedFlash = false;

        for (final Application runningApp : runningApplications) {
            if (runningApp.isFunctionTypeOrchestrator()) {
                isCoordinatedFlash = true;
            } else if (runningApp.isOtx()) {
                runningApplication = runningApp;
            }
        }

        if (isCoordinatedFlash) {
            if (isRunningApplicationFirstInCoordinatedQueue(runningApplication)) {
                setValue(true);
            }
        }

        return getValue();
    }

    private boolean isRunningApplicationFirstInCoordinatedQueue(Application runningApplication) {
        final List<Application> queueApplications = commandInvoker.invoke(new GetQueueApplications(runningApplication));
        // Only index 1 counts, not 0; an application missing from the queue gives -1 and so false.
        return queueApplications.indexOf(runningApplication) == 1;
    }

}

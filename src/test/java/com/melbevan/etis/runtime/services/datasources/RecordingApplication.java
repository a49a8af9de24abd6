/*
 * A runnable test application that stores the thread its main ran on. run calls main and wraps any
 * exception in IllegalStateException, because Runnable.run cannot throw checked exceptions; a
 * subclass whose main throws therefore fails through run.
 */
package com.melbevan.etis.runtime.services.datasources;

import com.melbevan.etis.runtime.apps.otx.utils.core.RunnableApplication;
import com.melbevan.service.application.model.ApplicationStatus;

/** A tiny application that records the thread its main ran on. */
public class RecordingApplication implements RunnableApplication {

    private ApplicationStatus status = new ApplicationStatus("test-package");
    /**
     * Volatile so the test thread sees a write made by the application's thread.
     */
    volatile Thread ranOn;

    @Override
    public void main() throws Exception {
        ranOn = Thread.currentThread();
    }

    @Override
    public void run() {
        try {
            main();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ApplicationStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(ApplicationStatus status) {
        this.status = status;
    }
}

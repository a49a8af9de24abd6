/*
 * Stand-in for the host platform: the platform's application launch. Given the class of a compiled
 * OTX application it makes the Application record, launches it in the application service (which
 * gives it its thread group), lets the user abort it (the application disables that when it ends),
 * calls run(), waits until the application has stopped, and prints
 * the final ApplicationStatus the application reported through SubmitApplicationStatus.
 */
package com.melbevan.otx.platform;

import com.melbevan.etis.runtime.apps.otx.utils.core.RunnableApplication;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.application.thread.ApplicationThreadGroup;
import com.melbevan.otx.services.appstatus.AppStatusService;
import com.melbevan.otx.services.manager.ServiceManager;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.service.application.model.ApplicationStatus;

import java.util.List;

public final class ApplicationLauncher {

    private static final long POLL_MILLIS = 50;

    private ApplicationLauncher() {
    }

    /**
     * Runs the OTX application class and waits for it to end.
     *
     * @param className the application class, a RunnableApplication (e.g. a sample app of 004)
     * @return the final status: the last one submitted while it ran, else the application's own
     */
    public static ApplicationStatus launch(String className) throws Exception {
        ServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        ApplicationService applications = serviceManager.getService(ApplicationService.class);
        AppStatusService statuses = serviceManager.getService(AppStatusService.class);

        Class<?> applicationClass = Class.forName(className);
        RunnableApplication runnable = (RunnableApplication) applicationClass.getDeclaredConstructor().newInstance();
        Application application = applications.launch(applicationClass,
                new Application(applicationClass.getSimpleName(), applicationClass.getSimpleName()));
        ThreadGroup threadGroup = applications.getApplicationThreadGroup(application);
        int submittedBefore = statuses.getSubmittedStatuses().size();

        serviceManager.getService(ScreenManagerService.class).setAbortEnabled(true);
        runnable.run();

        while (applications.getRunningApplications().contains(application)) {
            Thread.sleep(POLL_MILLIS);
        }
        if (threadGroup instanceof ApplicationThreadGroup) {
            Thread mainThread = ((ApplicationThreadGroup) threadGroup).getMainThread();
            if (mainThread != null) {
                mainThread.join();
            }
        }

        List<ApplicationStatus> submitted = statuses.getSubmittedStatuses();
        ApplicationStatus status = submitted.size() > submittedBefore
                ? submitted.get(submitted.size() - 1) : runnable.getStatus();
        System.out.println("Application " + application.getProcUid() + " ended: "
                + (status == null ? null : status.getState())
                + (status == null || status.getStateSubtype() == null ? "" : " (" + status.getStateSubtype() + ")"));
        return status;
    }
}

/*
 * Stand-in for the host platform: the platform's application service, in memory: the launched applications by their class, the running ones and the queue, parent and child applications, the application baton, OTX import overrides and the client.
 */
package com.melbevan.otx.services.application;

import com.melbevan.etis.runtime.apps.otx.CompiledApplicationService;
import com.melbevan.otx.services.application.baton.ApplicationBatonException;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.application.model.BatonOwner;
import com.melbevan.otx.services.application.model.Client;
import com.melbevan.otx.services.application.model.CompiledModuleApplication;
import com.melbevan.otx.services.application.notification.ApplicationNotification;
import com.melbevan.otx.services.application.thread.ApplicationThreadGroup;
import com.melbevan.otx.services.notifier.NotifierException;
import com.melbevan.otx.services.notifier.NotifierService;
import com.melbevan.otx.services.notifier.PushNotificationType;
import com.melbevan.service.application.model.ApplicationState;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationService implements CompiledApplicationService {

    private static final Logger LOG = LoggerFactory.getLogger(ApplicationService.class);

    private final NotifierService notifier;
    private final Map<Class<?>, Application> launched = new LinkedHashMap<>();
    private final List<Application> running = new ArrayList<>();
    private final List<Application> queue = new ArrayList<>();
    private final Map<Application, List<Application>> children = new HashMap<>();
    private final Map<Application, ApplicationThreadGroup> threadGroups = new HashMap<>();
    private final Map<String, String> importOverrides = new HashMap<>();
    private BatonOwner batonOwner;
    private Client client = Client.FDRS;

    public ApplicationService(NotifierService notifier) {
        this.notifier = notifier;
    }

    /**
     * Launches the application implemented by the class: it becomes the active application of
     * that class and is running.
     */
    public synchronized Application launch(Class<?> applicationClass, Application application) {
        launched.put(applicationClass, application);
        if (!running.contains(application)) {
            running.add(application);
        }
        queue.remove(application);
        push(new ApplicationNotification(application, ApplicationNotification.EventType.APPLICATION_STARTED, null));
        return application;
    }

    /**
     * Launches the class as an application named by its simple name.
     */
    public Application launch(Class<?> applicationClass) {
        return launch(applicationClass, new Application(applicationClass.getSimpleName(), applicationClass.getSimpleName()));
    }

    public synchronized Application getActiveApplication(Class<?> applicationClass) throws ApplicationLauncherException {
        Application application = launched.get(applicationClass);
        if (application == null) {
            throw new ApplicationLauncherException("No application launched for " + applicationClass.getName());
        }
        return application;
    }

    public synchronized List<Application> getRunningApplications() {
        return new ArrayList<>(running);
    }

    public synchronized void enqueue(Application application) {
        queue.add(application);
    }

    /**
     * @return the queue the application is part of: the running application first, then the
     *         queued ones.
     */
    public synchronized List<Application> getQueueApplications(Application application) {
        List<Application> applications = new ArrayList<>();
        if (application != null) {
            applications.add(application);
        }
        applications.addAll(queue);
        return applications;
    }

    public synchronized void addChildApplication(Application parent, Application child) {
        children.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
    }

    public synchronized List<Application> getChildApplications(Application parent) {
        return new ArrayList<>(children.getOrDefault(parent, Collections.<Application>emptyList()));
    }

    public synchronized ThreadGroup getApplicationThreadGroup(Application application) {
        return threadGroups.computeIfAbsent(application, a -> new ApplicationThreadGroup("app-" + a.getProcUid()));
    }

    /**
     * Stops the application: it no longer runs, and an APPLICATION_STOPPED notification tells
     * its listeners its final state.
     */
    public void stopApplication(Application application, ApplicationState state, boolean notify)
            throws ApplicationServiceException {
        synchronized (this) {
            if (!running.remove(application)) {
                throw new ApplicationServiceException("Application is not running: " + application);
            }
            threadGroups.remove(application);
            if (batonOwner != null && application.equals(batonOwner.getApplication())) {
                batonOwner = null;
            }
        }
        if (notify) {
            push(new ApplicationNotification(application, ApplicationNotification.EventType.APPLICATION_STOPPED, state));
        }
    }

    /**
     * Aborts a running application: its threads are interrupted and it stops as ABORTED.
     */
    public void abortApplication(Application application) throws AbortFailedException {
        ThreadGroup group;
        synchronized (this) {
            if (!running.contains(application)) {
                throw new AbortFailedException("Application is not running: " + application);
            }
            group = threadGroups.get(application);
        }
        if (group != null) {
            group.interrupt();
        }
        try {
            stopApplication(application, ApplicationState.ABORTED, true);
        } catch (ApplicationServiceException e) {
            throw new AbortFailedException(e.getMessage());
        }
    }

    /**
     * Takes the baton for the application.
     *
     * @param wait whether to report a held baton as false instead of failing.
     * @param owner the name of the owner; null for the application's title.
     * @return true when the application holds the baton now.
     * @throws ApplicationBatonException when another owner holds it and wait is false.
     */
    public synchronized boolean acquireBaton(Application application, boolean wait, String owner)
            throws ApplicationBatonException {
        if (batonOwner == null || Objects.equals(batonOwner.getApplication(), application)) {
            batonOwner = new BatonOwner(owner == null ? application.getTitle() : owner, application);
            return true;
        }
        if (wait) {
            return false;
        }
        throw new ApplicationBatonException("The baton is held by " + batonOwner.getName(), batonOwner);
    }

    public synchronized void releaseBaton(Application application) {
        if (batonOwner != null && Objects.equals(batonOwner.getApplication(), application)) {
            batonOwner = null;
        }
    }

    public synchronized BatonOwner getBatonOwner() {
        return batonOwner;
    }

    public synchronized void setOtxImportOverride(String otxProcUid, String overrideProcUid) {
        importOverrides.put(otxProcUid, overrideProcUid);
    }

    public synchronized String getOtxImportOverride(String otxProcUid) {
        return importOverrides.get(otxProcUid);
    }

    public synchronized void clearOtxImportOverrides() {
        importOverrides.clear();
    }

    /**
     * @return the module node address of the last launched compiled module application that is
     *         still running, or null when none runs.
     */
    @Override
    public synchronized Integer getCompiledApplicationModule() {
        for (int i = running.size() - 1; i >= 0; i--) {
            if (running.get(i) instanceof CompiledModuleApplication) {
                return ((CompiledModuleApplication) running.get(i)).getNodeAddress();
            }
        }
        return null;
    }

    public synchronized Client getClient() {
        return client;
    }

    public synchronized void setClient(Client client) {
        this.client = client;
    }

    /**
     * Uninstalls the bundle the class was loaded from.
     */
    public void uninstallBundle(Class<?> bundleClass) throws BundleException {
        Bundle bundle = FrameworkUtil.getBundle(bundleClass);
        if (bundle == null) {
            throw new BundleException(bundleClass.getName() + " is not loaded from a bundle");
        }
        bundle.uninstall();
    }

    private void push(ApplicationNotification notification) {
        try {
            notifier.push(PushNotificationType.APPLICATION, notification);
        } catch (NotifierException e) {
            LOG.warn("Application notification not sent", e);
        }
    }
}

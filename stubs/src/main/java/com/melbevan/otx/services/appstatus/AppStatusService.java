/*
 * Stand-in for the host platform: the platform's application status service, in memory: the submitted statuses, the data collections started and the runtime device connectivity.
 */
package com.melbevan.otx.services.appstatus;

import com.melbevan.otx.services.application.model.Application;
import com.melbevan.service.application.model.ApplicationStatus;
import com.melbevan.service.application.model.UsageLog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStatusService {

    private final List<ApplicationStatus> submitted = new CopyOnWriteArrayList<>();
    private final List<Application> dataCollections = new CopyOnWriteArrayList<>();
    private volatile Boolean deviceConnectivity;

    public void submit(Application application, ApplicationStatus status, UsageLog usageLog) {
        submitted.add(status);
    }

    public List<ApplicationStatus> getSubmittedStatuses() {
        return new ArrayList<>(submitted);
    }

    public void startDataCollection(Application application) {
        dataCollections.add(application);
    }

    public void setDeviceConnectivity(boolean connected) {
        deviceConnectivity = connected;
    }

    public void resetDeviceConnectivity() {
        deviceConnectivity = null;
    }

    /**
     * @return the last reported connectivity, or null when reset.
     */
    public Boolean getDeviceConnectivity() {
        return deviceConnectivity;
    }
}

/*
 * Stand-in for the host platform: the log lines that record an application's start and stop.
 */
package com.melbevan.otx.services.application;

import com.melbevan.otx.log.utils.LogInterpreterMarkerType;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.service.application.model.ApplicationStatus;

public final class ApplicationLogMarkerFactory {

    private ApplicationLogMarkerFactory() {
    }

    public static String createMarker(LogInterpreterMarkerType type, Application application) {
        return "[" + type + "] " + (application == null ? "" : application.getProcUid() + " " + application.getTitle());
    }

    public static String createMarker(LogInterpreterMarkerType type, Application application, ApplicationStatus status) {
        return createMarker(type, application) + (status == null ? "" : " " + status.getState());
    }
}

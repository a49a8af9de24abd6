/*
 * Stand-in for the host platform: the news of an application's step, pushed as an APPLICATION notification.
 */
package com.melbevan.otx.services.application.notification;

import com.melbevan.otx.services.application.model.Application;
import com.melbevan.service.application.model.ApplicationState;

public class ApplicationNotification {

    public enum EventType {
        APPLICATION_STARTED,
        POST_OTX_PROCESSING,
        POST_OTX_PROCESSING_FINISH,
        APPLICATION_STOPPED
    }

    private final Application application;
    private final EventType eventType;
    private final ApplicationState applicationState;

    public ApplicationNotification(Application application, EventType eventType, ApplicationState applicationState) {
        this.application = application;
        this.eventType = eventType;
        this.applicationState = applicationState;
    }

    public Application getApplication() {
        return application;
    }

    public EventType getEventType() {
        return eventType;
    }

    public ApplicationState getApplicationState() {
        return applicationState;
    }
}

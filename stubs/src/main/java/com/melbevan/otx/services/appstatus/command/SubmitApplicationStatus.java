/*
 * Stand-in for the host platform: the command that submits an application's status.
 */
package com.melbevan.otx.services.appstatus.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.appstatus.AppStatusService;
import com.melbevan.service.application.model.ApplicationStatus;
import com.melbevan.service.application.model.UsageLog;

public class SubmitApplicationStatus extends AbstractCommand<AppStatusService, Void, RuntimeException> {

    private final Application application;
    private final ApplicationStatus status;
    private final UsageLog usageLog;

    public SubmitApplicationStatus(Application application, ApplicationStatus status, UsageLog usageLog) {
        this.application = application;
        this.status = status;
        this.usageLog = usageLog;
    }

    @Override
    public Void execute(AppStatusService receiver) {
        receiver.submit(application, status, usageLog);
        return null;
    }
}

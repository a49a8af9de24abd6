/*
 * Stand-in for the host platform: the command that answers the thread group of an application.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.model.Application;

public class GetApplicationThreadGroup extends AbstractCommand<ApplicationService, ThreadGroup, RuntimeException> {

    private final Application application;

    public GetApplicationThreadGroup(Application application) {
        this.application = application;
    }

    @Override
    public ThreadGroup execute(ApplicationService receiver) {
        return receiver.getApplicationThreadGroup(application);
    }
}

/*
 * Stand-in for the host platform: the command that answers the launched application of a class.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationLauncherException;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.model.Application;

public class GetActiveApplication extends AbstractCommand<ApplicationService, Application, ApplicationLauncherException> {

    private final Class<?> applicationClass;

    public GetActiveApplication(Class<?> applicationClass) {
        this.applicationClass = applicationClass;
    }

    @Override
    public Application execute(ApplicationService receiver) throws ApplicationLauncherException {
        return receiver.getActiveApplication(applicationClass);
    }
}

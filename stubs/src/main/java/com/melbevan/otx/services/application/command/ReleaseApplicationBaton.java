/*
 * Stand-in for the host platform: the command that gives the application baton back.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.model.Application;

public class ReleaseApplicationBaton extends AbstractCommand<ApplicationService, Void, RuntimeException> {

    private final Application application;

    public ReleaseApplicationBaton(Application application) {
        this.application = application;
    }

    @Override
    public Void execute(ApplicationService receiver) {
        receiver.releaseBaton(application);
        return null;
    }
}

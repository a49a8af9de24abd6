/*
 * Stand-in for the host platform: the command that aborts a running application.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.AbortFailedException;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.model.Application;

public class AbortApplication extends AbstractCommand<ApplicationService, Void, AbortFailedException> {

    private final Application application;

    public AbortApplication(Application application) {
        this.application = application;
    }

    @Override
    public Void execute(ApplicationService receiver) throws AbortFailedException {
        receiver.abortApplication(application);
        return null;
    }
}

/*
 * Stand-in for the host platform: the command that stops a running application.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.ApplicationServiceException;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.service.application.model.ApplicationState;

public class StopApplication extends AbstractCommand<ApplicationService, Void, ApplicationServiceException> {

    private final Application application;
    private final ApplicationState state;
    private final boolean notify;

    public StopApplication(Application application, ApplicationState state, boolean notify) {
        this.application = application;
        this.state = state;
        this.notify = notify;
    }

    @Override
    public Void execute(ApplicationService receiver) throws ApplicationServiceException {
        receiver.stopApplication(application, state, notify);
        return null;
    }
}

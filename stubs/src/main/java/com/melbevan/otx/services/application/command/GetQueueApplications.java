/*
 * Stand-in for the host platform: the command that answers the application queue of a running application.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.model.Application;
import java.util.List;

public class GetQueueApplications extends AbstractCommand<ApplicationService, List<Application>, RuntimeException> {

    private final Application application;

    public GetQueueApplications(Application application) {
        this.application = application;
    }

    @Override
    public List<Application> execute(ApplicationService receiver) {
        return receiver.getQueueApplications(application);
    }
}

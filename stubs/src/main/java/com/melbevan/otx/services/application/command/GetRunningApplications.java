/*
 * Stand-in for the host platform: the command that answers the running applications.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.model.Application;
import java.util.List;

public class GetRunningApplications extends AbstractCommand<ApplicationService, List<Application>, RuntimeException> {

    @Override
    public List<Application> execute(ApplicationService receiver) {
        return receiver.getRunningApplications();
    }
}

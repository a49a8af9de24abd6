/*
 * Stand-in for the host platform: the command that answers the platform client.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.model.Client;

public class GetApplicationClient extends AbstractCommand<ApplicationService, Client, RuntimeException> {

    @Override
    public Client execute(ApplicationService receiver) {
        return receiver.getClient();
    }
}

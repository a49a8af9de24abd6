/*
 * Stand-in for the host platform: the command that answers who holds the application baton.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.model.BatonOwner;

public class GetBatonOwner extends AbstractCommand<ApplicationService, BatonOwner, RuntimeException> {

    @Override
    public BatonOwner execute(ApplicationService receiver) {
        return receiver.getBatonOwner();
    }
}

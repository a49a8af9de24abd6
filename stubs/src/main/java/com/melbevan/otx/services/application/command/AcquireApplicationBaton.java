/*
 * Stand-in for the host platform: the command that takes the application baton; it answers whether the application holds it.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.baton.ApplicationBatonException;
import com.melbevan.otx.services.application.model.Application;

public class AcquireApplicationBaton extends AbstractCommand<ApplicationService, Boolean, ApplicationBatonException> {

    private final Application application;
    private final boolean wait;
    private final String owner;

    public AcquireApplicationBaton(Application application, boolean wait, String owner) {
        this.application = application;
        this.wait = wait;
        this.owner = owner;
    }

    @Override
    public Boolean execute(ApplicationService receiver) throws ApplicationBatonException {
        return receiver.acquireBaton(application, wait, owner);
    }
}

/*
 * Stand-in for the host platform: the command that records a child application started by a parent.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.model.Application;

public class AddChildApplication extends AbstractCommand<ApplicationService, Void, RuntimeException> {

    private final Application parent;
    private final Application child;

    public AddChildApplication(Application parent, Application child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public Void execute(ApplicationService receiver) {
        receiver.addChildApplication(parent, child);
        return null;
    }
}

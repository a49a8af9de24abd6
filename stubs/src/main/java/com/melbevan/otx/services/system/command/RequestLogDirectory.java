/*
 * Stand-in for the host platform: the command that answers the path of the log directory.
 */
package com.melbevan.otx.services.system.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.system.SystemService;

public class RequestLogDirectory extends AbstractCommand<SystemService, String, RuntimeException> {

    @Override
    public String execute(SystemService receiver) {
        return receiver.getLogDirectory();
    }
}

/*
 * Stand-in for the host platform: the command that starts collecting an OTX application's data.
 */
package com.melbevan.otx.services.appstatus.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.appstatus.AppStatusService;

public class StartOtxDataCollection extends AbstractCommand<AppStatusService, Void, RuntimeException> {

    private final Application application;

    public StartOtxDataCollection(Application application) {
        this.application = application;
    }

    @Override
    public Void execute(AppStatusService receiver) {
        receiver.startDataCollection(application);
        return null;
    }
}

/*
 * Stand-in for the host platform: the command that forgets the reported device connectivity.
 */
package com.melbevan.otx.services.appstatus.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.appstatus.AppStatusService;

public class ResetRuntimeDeviceConnectivityStatus extends AbstractCommand<AppStatusService, Void, RuntimeException> {

    @Override
    public Void execute(AppStatusService receiver) {
        receiver.resetDeviceConnectivity();
        return null;
    }
}

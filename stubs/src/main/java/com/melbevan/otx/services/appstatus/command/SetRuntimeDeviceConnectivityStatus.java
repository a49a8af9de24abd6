/*
 * Stand-in for the host platform: the command that reports whether the runtime's device is connected.
 */
package com.melbevan.otx.services.appstatus.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.appstatus.AppStatusService;

public class SetRuntimeDeviceConnectivityStatus extends AbstractCommand<AppStatusService, Void, RuntimeException> {

    private final boolean connected;

    public SetRuntimeDeviceConnectivityStatus(boolean connected) {
        this.connected = connected;
    }

    @Override
    public Void execute(AppStatusService receiver) {
        receiver.setDeviceConnectivity(connected);
        return null;
    }
}

/*
 * Stand-in for the host platform: the command that clears the flag of an unrecognized vehicle response.
 */
package com.melbevan.otx.services.deviceconnection.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.deviceconnection.VehicleConnectionManager;

public class ClearUnrecognizedResponseDetected extends AbstractCommand<VehicleConnectionManager, Void, RuntimeException> {

    @Override
    public Void execute(VehicleConnectionManager receiver) {
        receiver.setUnrecognizedResponseDetected(false);
        return null;
    }
}

/*
 * Stand-in for the host platform: the command that answers whether the vehicle connection is open.
 */
package com.melbevan.otx.services.deviceconnection.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.deviceconnection.VehicleConnectionManager;

public class IsVehicleConnected extends AbstractCommand<VehicleConnectionManager, Boolean, RuntimeException> {

    @Override
    public Boolean execute(VehicleConnectionManager receiver) {
        return receiver.isVehicleConnected();
    }
}

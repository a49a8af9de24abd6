/*
 * Stand-in for the host platform: the command that closes the measurement module connection.
 */
package com.melbevan.otx.services.deviceconnection.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.deviceconnection.VehicleConnectionManager;
import com.melbevan.otx.services.deviceconnection.exception.DeviceConnectionException;

public class CloseMeasurementConnection extends AbstractCommand<VehicleConnectionManager, Void, DeviceConnectionException> {

    @Override
    public Void execute(VehicleConnectionManager receiver) {
        receiver.closeMeasurementConnection();
        return null;
    }
}

/*
 * Stand-in for the host platform: the command that closes the vehicle connection.
 */
package com.melbevan.otx.services.deviceconnection.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.deviceconnection.VehicleConnectionManager;

public class CloseVehicleConnection extends AbstractCommand<VehicleConnectionManager, Void, RuntimeException> {

    private final boolean close;

    /**
     * @param close false leaves the connection open.
     */
    public CloseVehicleConnection(boolean close) {
        this.close = close;
    }

    @Override
    public Void execute(VehicleConnectionManager receiver) {
        if (close) {
            receiver.closeVehicleConnection();
        }
        return null;
    }
}

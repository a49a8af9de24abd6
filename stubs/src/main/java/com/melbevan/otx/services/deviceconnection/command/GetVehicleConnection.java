/*
 * Stand-in for the host platform: the command that opens the vehicle connection and answers it.
 */
package com.melbevan.otx.services.deviceconnection.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.deviceconnection.TrackedRequester;
import com.melbevan.otx.services.deviceconnection.VehicleConnection;
import com.melbevan.otx.services.deviceconnection.VehicleConnectionManager;
import com.melbevan.otx.services.deviceconnection.exception.VehicleConnectionException;

public class GetVehicleConnection extends AbstractCommand<VehicleConnectionManager, VehicleConnection, VehicleConnectionException> {

    private final TrackedRequester requester;
    private final Class<?> connectionType;
    private final boolean reconnect;

    public GetVehicleConnection(TrackedRequester requester, Class<?> connectionType, boolean reconnect) {
        this.requester = requester;
        this.connectionType = connectionType;
        this.reconnect = reconnect;
    }

    @Override
    public VehicleConnection execute(VehicleConnectionManager receiver) throws VehicleConnectionException {
        return receiver.getVehicleConnection(requester, connectionType, reconnect);
    }
}

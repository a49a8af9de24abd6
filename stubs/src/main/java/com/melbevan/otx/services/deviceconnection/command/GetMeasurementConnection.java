/*
 * Stand-in for the host platform: the command that answers the measurement module connection.
 */
package com.melbevan.otx.services.deviceconnection.command;

import com.bosch.vcmm.measurement.JMmApiInterface;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.deviceconnection.VehicleConnectionManager;

public class GetMeasurementConnection extends AbstractCommand<VehicleConnectionManager, JMmApiInterface, RuntimeException> {

    private final boolean open;

    /**
     * @param open whether a closed connection is opened.
     */
    public GetMeasurementConnection(boolean open) {
        this.open = open;
    }

    @Override
    public JMmApiInterface execute(VehicleConnectionManager receiver) {
        return receiver.getMeasurementConnection(open);
    }
}

/*
 * Stand-in for the host platform: the command that answers the connected VCI, or null.
 */
package com.melbevan.otx.services.deviceconnection.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.deviceconnection.VehicleConnectionManager;
import com.melbevan.otx.services.vci.VCIDevice;

public class GetConnectedVci extends AbstractCommand<VehicleConnectionManager, VCIDevice, RuntimeException> {

    @Override
    public VCIDevice execute(VehicleConnectionManager receiver) {
        return receiver.getConnectedVci();
    }
}

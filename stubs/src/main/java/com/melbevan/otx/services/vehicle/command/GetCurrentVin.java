/*
 * Stand-in for the host platform: the command that answers the VIN of the current vehicle.
 */
package com.melbevan.otx.services.vehicle.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.vehicle.VehicleService;

public class GetCurrentVin extends AbstractCommand<VehicleService, String, RuntimeException> {

    @Override
    public String execute(VehicleService receiver) {
        return receiver.getCurrentVin();
    }
}

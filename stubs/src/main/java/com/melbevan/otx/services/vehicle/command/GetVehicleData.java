/*
 * Stand-in for the host platform: the command that answers the data of the current vehicle.
 */
package com.melbevan.otx.services.vehicle.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.vehicle.VehicleData;
import com.melbevan.otx.services.vehicle.VehicleService;
import com.melbevan.otx.services.vehicle.exception.VehicleServiceException;

public class GetVehicleData extends AbstractCommand<VehicleService, VehicleData, VehicleServiceException> {

    @Override
    public VehicleData execute(VehicleService receiver) throws VehicleServiceException {
        return receiver.getVehicleData();
    }
}

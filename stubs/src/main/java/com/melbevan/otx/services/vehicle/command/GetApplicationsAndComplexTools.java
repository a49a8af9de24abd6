/*
 * Stand-in for the host platform: the command that answers the applications and complex tools offered for a vehicle.
 */
package com.melbevan.otx.services.vehicle.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.vehicle.ApplicationsAndComplexTools;
import com.melbevan.otx.services.vehicle.VehicleService;

public class GetApplicationsAndComplexTools extends AbstractCommand<VehicleService, ApplicationsAndComplexTools, RuntimeException> {

    private final String vin;

    public GetApplicationsAndComplexTools(String vin) {
        this.vin = vin;
    }

    @Override
    public ApplicationsAndComplexTools execute(VehicleService receiver) {
        return receiver.getApplicationsAndComplexTools(vin);
    }
}

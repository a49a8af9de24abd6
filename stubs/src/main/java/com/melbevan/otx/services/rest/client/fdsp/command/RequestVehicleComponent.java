/*
 * Stand-in for the host platform: the command that asks the back end for a vehicle component.
 */
package com.melbevan.otx.services.rest.client.fdsp.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.rest.client.fdsp.FdspService;
import com.melbevan.otx.services.rest.client.fdsp.rvc.model.VehicleComponentResult;
import com.melbevan.otx.services.vehicle.exception.VehicleServiceException;

public class RequestVehicleComponent extends AbstractCommand<FdspService, VehicleComponentResult, VehicleServiceException> {

    private final String vin;
    private final String appId;
    private final String componentProcUid;

    public RequestVehicleComponent(String vin, String appId, String componentProcUid) {
        this.vin = vin;
        this.appId = appId;
        this.componentProcUid = componentProcUid;
    }

    @Override
    public VehicleComponentResult execute(FdspService receiver) throws VehicleServiceException {
        return receiver.requestVehicleComponent(vin, appId, componentProcUid);
    }
}

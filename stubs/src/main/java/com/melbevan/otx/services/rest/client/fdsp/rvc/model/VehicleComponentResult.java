/*
 * Stand-in for the host platform: a vehicle component as the back end knows it.
 */
package com.melbevan.otx.services.rest.client.fdsp.rvc.model;

public class VehicleComponentResult {

    private final String componentId;
    private final String procUid;

    public VehicleComponentResult(String componentId, String procUid) {
        this.componentId = componentId;
        this.procUid = procUid;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getProcUid() {
        return procUid;
    }
}

/*
 * Stand-in for the host platform: an application the platform runs (an OTX test sequence or a tool), identified by its procedure UID.
 */
package com.melbevan.otx.services.application.model;

import com.melbevan.etis.vehicle.diagnostics.model.OTXApplicationType;
import com.melbevan.otx.resource.data.ResourceType;
import java.util.Objects;

public class Application {

    private final String procUid;
    private final String title;
    private ResourceType resourceType = ResourceType.OTX_APP;
    private OTXApplicationType applicationType;
    private String context;
    private boolean otx = true;
    private boolean debugAllowed;
    private boolean softwarePredownload;
    private boolean functionTypeOrchestrator;
    private boolean functionTypeGetVin;
    private boolean applicationTypeDataCollector;
    private boolean mcpApplication;
    private boolean vehicleIdApplication;
    private boolean functionTypeDataCollection;

    public Application(String procUid, String title) {
        this.procUid = procUid;
        this.title = title;
    }

    public String getProcUid() {
        return procUid;
    }

    public String getTitle() {
        return title;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(ResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public OTXApplicationType getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(OTXApplicationType applicationType) {
        this.applicationType = applicationType;
    }

    /**
     * @return where the application was started from, e.g. the symptom or link that led to it.
     */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public boolean isOtx() {
        return otx;
    }

    public void setOtx(boolean otx) {
        this.otx = otx;
    }

    public boolean isDebugAllowed() {
        return debugAllowed;
    }

    public void setDebugAllowed(boolean debugAllowed) {
        this.debugAllowed = debugAllowed;
    }

    public boolean isSoftwarePredownload() {
        return softwarePredownload;
    }

    public void setSoftwarePredownload(boolean softwarePredownload) {
        this.softwarePredownload = softwarePredownload;
    }

    public boolean isFunctionTypeOrchestrator() {
        return functionTypeOrchestrator;
    }

    public void setFunctionTypeOrchestrator(boolean functionTypeOrchestrator) {
        this.functionTypeOrchestrator = functionTypeOrchestrator;
    }

    public boolean isFunctionTypeGetVin() {
        return functionTypeGetVin;
    }

    public void setFunctionTypeGetVin(boolean functionTypeGetVin) {
        this.functionTypeGetVin = functionTypeGetVin;
    }

    public boolean isApplicationTypeDataCollector() {
        return applicationTypeDataCollector;
    }

    public void setApplicationTypeDataCollector(boolean applicationTypeDataCollector) {
        this.applicationTypeDataCollector = applicationTypeDataCollector;
    }

    public boolean isMcpApplication() {
        return mcpApplication;
    }

    public void setMcpApplication(boolean mcpApplication) {
        this.mcpApplication = mcpApplication;
    }

    /**
     * @return whether the application identifies the vehicle (reads its VIN and node DIDs).
     */
    public boolean isVehicleIdApplication() {
        return vehicleIdApplication;
    }

    public void setVehicleIdApplication(boolean vehicleIdApplication) {
        this.vehicleIdApplication = vehicleIdApplication;
    }

    /**
     * @return whether the application's function type is data collection.
     */
    public boolean isFunctionTypeDataCollection() {
        return functionTypeDataCollection;
    }

    public void setFunctionTypeDataCollection(boolean functionTypeDataCollection) {
        this.functionTypeDataCollection = functionTypeDataCollection;
    }

    /**
     * Applications are equal when their procedure UIDs are.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Application && Objects.equals(procUid, ((Application) o).procUid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(procUid);
    }

    @Override
    public String toString() {
        return procUid + " (" + title + ")";
    }
}

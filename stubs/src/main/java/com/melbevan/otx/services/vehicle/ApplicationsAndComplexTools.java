/*
 * Stand-in for the host platform: the applications and complex tools offered for a vehicle.
 */
package com.melbevan.otx.services.vehicle;

import com.melbevan.otx.services.application.model.Application;
import java.util.List;

public class ApplicationsAndComplexTools {

    private final List<Application> applications;
    private final List<Application> complexTools;

    public ApplicationsAndComplexTools(List<Application> applications, List<Application> complexTools) {
        this.applications = applications;
        this.complexTools = complexTools;
    }

    public List<Application> getApplications() {
        return applications;
    }

    public List<Application> getComplexTools() {
        return complexTools;
    }
}

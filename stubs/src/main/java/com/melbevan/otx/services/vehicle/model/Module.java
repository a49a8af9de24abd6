/*
 * Stand-in for the host platform: a vehicle module and the applications listed for it.
 */
package com.melbevan.otx.services.vehicle.model;

import com.melbevan.otx.services.application.model.ModuleApplication;
import java.util.List;

public class Module {

    private final String name;
    private final Integer nodeAddress;
    private final List<ModuleApplication> otxs;

    public Module(String name, Integer nodeAddress, List<ModuleApplication> otxs) {
        this.name = name;
        this.nodeAddress = nodeAddress;
        this.otxs = otxs;
    }

    public String getName() {
        return name;
    }

    public Integer getNodeAddress() {
        return nodeAddress;
    }

    /**
     * @return the OTX applications of the module, or null when none are listed.
     */
    public List<ModuleApplication> getOTXs() {
        return otxs;
    }
}

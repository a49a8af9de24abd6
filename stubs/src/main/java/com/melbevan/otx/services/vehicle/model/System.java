/*
 * Stand-in for the host platform: a vehicle system (e.g. powertrain), as the platform lists it.
 */
package com.melbevan.otx.services.vehicle.model;

import java.util.List;

public class System {

    private final String name;
    private final java.util.List<Group> groups;

    public System(String name, java.util.List<Group> groups) {
        this.name = name;
        this.groups = groups;
    }

    public String getName() {
        return name;
    }

    public java.util.List<Group> getGroups() {
        return groups;
    }
}

/*
 * Stand-in for the host platform: a section of a group of vehicle systems.
 */
package com.melbevan.otx.services.vehicle.model;

import java.util.List;

public class Section {

    private final String name;
    private final List<Module> modules;

    public Section(String name, List<Module> modules) {
        this.name = name;
        this.modules = modules;
    }

    public String getName() {
        return name;
    }

    public List<Module> getModules() {
        return modules;
    }
}

/*
 * Stand-in for the host platform: a group of a vehicle system.
 */
package com.melbevan.otx.services.vehicle.model;

import java.util.List;

public class Group {

    private final String name;
    private final List<Section> sections;

    public Group(String name, List<Section> sections) {
        this.name = name;
        this.sections = sections;
    }

    public String getName() {
        return name;
    }

    public List<Section> getSections() {
        return sections;
    }
}

/*
 * Gathers engineering data as a list of EngineeringDataGroup entries, each written as an
 * engineeringDataGroup element. The getter creates the list on the first call and returns the live
 * list, which is the only way to add groups since there is no setter.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class EngineeringData implements Serializable {
    private static final long serialVersionUID = -4839275199857893645L;

    @XmlElement(name = "engineeringDataGroup")
    private List<EngineeringDataGroup> engineeringDataGroups;

    public List<EngineeringDataGroup> getEngineeringDataGroups() {
        if (engineeringDataGroups == null) {
            engineeringDataGroups = new ArrayList<>();
        }
        return engineeringDataGroups;
    }
}

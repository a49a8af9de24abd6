/*
 * Collects vehicle data values without duplicates, in the order first added, marshalled as
 * vehicleDataValue elements.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;

//CHECKSTYLE:OFF
public class VehicleDataValueList implements Serializable {

    /**
     * Generated Serial Version UID.
     */
    private static final long serialVersionUID = 1727529468575842709L;

    @XmlElement(name = "vehicleDataValue")
    private Set<VehicleDataValue> vehicleDataValues;

    /**
     * Created on first call and returned live.
     */
    public Set<VehicleDataValue> getVehicleDataValues() {
        if (vehicleDataValues == null) {
            vehicleDataValues = new LinkedHashSet<>();
        }

        return vehicleDataValues;
    }

    /**
     * Null values are dropped, and a value equal to one already held leaves the set unchanged.
     */
    public void addVehicleDataValue(VehicleDataValue vehicleDataValue) {
        if (vehicleDataValue != null) {
            getVehicleDataValues().add(vehicleDataValue);
        }
    }

}

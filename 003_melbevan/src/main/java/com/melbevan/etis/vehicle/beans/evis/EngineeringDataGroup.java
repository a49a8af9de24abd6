/*
 * Names one group of vehicle data values by name and application, both written as required XML
 * attributes, with the values themselves under a vehicleDataValues element. JAXB needs the
 * no-argument constructor to build instances, and the two-argument constructor sets both
 * attributes at once.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class EngineeringDataGroup implements Serializable {
    private static final long serialVersionUID = 948829381932223490L;

    @XmlElement(name = "vehicleDataValues")
    private VehicleDataValueList vehicleDataValueList;

    @XmlAttribute(required = true)
    private String name;

    @XmlAttribute(required = true)
    private String application;

    public EngineeringDataGroup() { }

    public EngineeringDataGroup(String name, String application) {
        this.name = name;
        this.application = application;
    }

    /**
     * Creates the value list empty on the first call. There is no setter, so callers fill the
     * group through the returned object.
     */
    public VehicleDataValueList getVehicleDataValueList() {
        if (vehicleDataValueList == null) {
            vehicleDataValueList = new VehicleDataValueList();
        }
        return vehicleDataValueList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

}

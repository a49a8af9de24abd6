/*
 * Pairs a Vehicle with a user id as one JAXB root element, userVehicle, in its own namespace.
 * Field access means JAXB reads and writes the two fields directly rather than through the
 * accessors.
 */
package com.melbevan.service.vehicle.utils;

import com.melbevan.etis.jaxb.beans.JAXBSerialisable;
import com.melbevan.etis.vehicle.beans.Vehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "userVehicle", namespace = "http://vehicle-service.example")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserVehicle implements JAXBSerialisable {

    @XmlElement(required = true)
    private Vehicle vehicle;

    @XmlElement(required = true)
    private String userId;

    /**
     * No-argument constructor lets JAXB create the object before filling its fields.
     */
    public UserVehicle() {
    }

    /**
     * Assigns through the setters, so any logic later added to them also runs here.
     */
    public UserVehicle(final Vehicle vehicle, final String userId) {
        setVehicle(vehicle);
        setUserId(userId);
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

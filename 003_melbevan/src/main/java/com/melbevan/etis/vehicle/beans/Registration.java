package com.melbevan.etis.vehicle.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One registration of a vehicle, as listed (newest first) by Vehicle.getRegistrationList.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Registration implements Serializable {

    /**
     * Fixed serial id: changing it makes registrations serialised before the change unreadable.
     */
    private static final long serialVersionUID = -1920414571052316870L;

    /** The registration (licence plate) number. */
    private String registrationNumber;

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    /**
     * Stored as given; null or blank numbers are not checked here.
     */
    public void setRegistrationNumber(final String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }
}

package com.melbevan.service.vehicle.topology.part;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melbevan.aop.proxy.annotation.Journal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Used to store a DID downloaded from a module on the vehicle.
 */
@XmlRootElement(name = "SerialNumber")
@XmlType(name = "serialNumber")
@XmlAccessorType(XmlAccessType.FIELD)
public class SerialNumberImpl implements DidResponseMessage, Serializable {

    private static final long serialVersionUID = 1883676628541540038L;

    private String serialNumber;

    private boolean isModified = false;

    /**
     * True if this serial number has been modified and needs a changelog entry.
     */
    @JsonIgnore
    @XmlTransient
    private boolean changelogRequired = false;

    @Override
    public boolean isModified() {
        return isModified;
    }

    @Override
    public boolean isChangelogRequired() {
        return changelogRequired;
    }

    @Override
    public void setChangelogRequired(boolean changelogRequired) {
        this.changelogRequired  = changelogRequired;
    }

    /**
     * Used by JAXB, no user calls are necessary.
     */
    protected SerialNumberImpl() {

    }

    /**
     * Create a serial number from a string.
     * 
     * @param serialNumber value
     */
    public SerialNumberImpl(final String serialNumber) {
        // No null check; equals, hashCode and matches dereference this field.
        this.serialNumber = serialNumber;
    }

    /**
     * Used to update the serial number. Marks this object as modified and requiring a changelog.
     * 
     * @param serialNumber
     */
    @Journal
    public void setSerialNumber(String serialNumber) {
        // As in the other DID classes, the flags are raised even if the value is unchanged.
        isModified = true;
        changelogRequired = true;
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only the serial string, not the flags.
        return obj != null && obj instanceof SerialNumberImpl
                        && serialNumber.equals(((SerialNumberImpl) obj).getSerialNumber());
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + serialNumber.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return serialNumber;
    }

    @Override
    public boolean matches(final String serialNumber) {
        // The parameter is a full-match regex and shadows the field, hence this. on the stored
        // value.
        return this.serialNumber.matches(serialNumber);
    }

    @Override
    public String getResponseAsString() {
        return getSerialNumber();
    }

}

package com.melbevan.service.application.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * The vehicle communication interface an application ran through, named by its device name and
 * serial number.
 */
public class Vci implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String serialNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * A separate copy, so ApplicationStatus.duplicate can hand out a status whose Vci changes do
     * not reach the original.
     */
    public Vci duplicate() {
        // Strings are immutable, so copying the references gives a copy fully apart from this one.
        Vci copy = new Vci();
        copy.name = name;
        copy.serialNumber = serialNumber;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vci)) return false;
        Vci vci = (Vci) o;
        // Both fields count: the same name with another serial number is another interface. A null
        // field equals only null.
        return Objects.equals(name, vci.name) && Objects.equals(serialNumber, vci.serialNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, serialNumber);
    }
}

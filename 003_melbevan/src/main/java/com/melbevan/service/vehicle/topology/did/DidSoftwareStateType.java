/*
 * Holds one state string as a JAXB bean mapped by field, written as a child element. The root name
 * is given explicitly because JAXB would otherwise lower-case its first letter.
 */
package com.melbevan.service.vehicle.topology.did;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DidSoftwareStateType class Object represents one release state of a DID software.
 */
@XmlRootElement(name = "DidSoftwareStateType")
@XmlAccessorType(XmlAccessType.FIELD)
public class DidSoftwareStateType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String state;

    public String getState() {
        return state;
    }

    public void setState(final String state) {
        this.state = state;
    }
}

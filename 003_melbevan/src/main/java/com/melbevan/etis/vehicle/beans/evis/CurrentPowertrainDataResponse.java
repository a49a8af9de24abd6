/*
 * Holds one PID reply as a JAXB bean mapped by field. The PID is a required XML attribute. The raw
 * bytes and the decoded text are child elements, and JAXB writes a byte array as base64 text.
 */
package com.melbevan.etis.vehicle.beans.evis;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One OBD service 01 (current powertrain data) PID from a node: raw bytes and text.
 */
//CHECKSTYLE:OFF
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CurrentPowertrainDataResponse implements OBDNodeResponseData {

    private static final long serialVersionUID = -1502712412400325839L;

    /**
     * The required flag is used when a schema is generated from the class. Plain unmarshalling
     * without a schema does not enforce it, so the PID can still come back null.
     */
    @XmlAttribute(name = "pid", required = true)
    private String pid;

    /**
     * The setter stores the caller's array itself, so later changes to that array show through
     * getValue.
     */
    private byte[] value;

    private String decodedValue;

    public String getPID() {
        return pid;
    }

    public void setPID(String pid) {
        this.pid = pid;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public String getDecodedValue() {
        return decodedValue;
    }

    public void setDecodedValue(String decodedValue) {
        this.decodedValue = decodedValue;
    }
}
